/*
 * RecyclerView adapter for the music category grid. Each row is a MusicCategoryItemView bound from
 * mDataList, and a tap reports that row's bean and position to the OnCategorySelectListener given
 * at construction. setDataList swaps in a new list and redraws every row.
 */
package com.taobao.taopai.business.music.type;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.ArrayList;
import java.util.List;

final class MusicCategoryAdapter extends RecyclerView.Adapter {
    private List<MusicCategoryBean> mDataList = new ArrayList<>();

    private OnCategorySelectListener mCategorySelectListener;

    public MusicCategoryAdapter(OnCategorySelectListener l){
        mCategorySelectListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates VideoViewHolder, so this check always passes here.
        if(holder instanceof VideoViewHolder){
            MusicCategoryItemView itemView = ((VideoViewHolder) holder).mItemView;
            itemView.bindData(mDataList.get(position));

            // The click listener is reset on each bind and captures the position bound now, so a
            // recycled row reports its new item.
            holder.itemView.setOnClickListener(v -> {
                mCategorySelectListener.onCategoryItemSelect(mDataList.get(position), position);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(new MusicCategoryItemView(parent.getContext()));
    }

    /**
     * Stores the caller's list by reference rather than copying it; notifyDataSetChanged then
     * rebinds every visible row.
     */
    final void setDataList(List<MusicCategoryBean> dataList){
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private final class VideoViewHolder extends RecyclerView.ViewHolder{

        MusicCategoryItemView mItemView;

        public VideoViewHolder(MusicCategoryItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }
}
