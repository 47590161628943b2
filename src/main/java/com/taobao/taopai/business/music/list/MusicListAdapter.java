/*
 * Backs a RecyclerView with a list of MusicInfo, creating one MusicItemView per holder and binding
 * the item at each position into it. The select and like listeners given to the constructor are
 * passed to every row, which calls them on clicks. Data can be replaced, appended with a ranged
 * insert notice, or appended with a full refresh.
 */
package com.taobao.taopai.business.music.list;

import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐列表 adapter
 */

public final class MusicListAdapter extends RecyclerView.Adapter {

    private List<MusicInfo> mDataList = new ArrayList<>();
    private int mItemWidth;
    private OnMusicSelectListener mSelectListener;
    private OnLikeClickListener mLikeListener;
    private TaopaiParams mParams;

    public MusicListAdapter(TaopaiParams params, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        mParams = params;
        mSelectListener = selectListener;
        mLikeListener = likeListener;
    }

    public MusicListAdapter(TaopaiParams params, int itemWidth, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        mParams = params;
        mItemWidth = itemWidth;
        mSelectListener = selectListener;
        mLikeListener = likeListener;
    }

    public void setDataList(List<MusicInfo> dataList) {
        // Keeps the caller's list itself, so later appends and removals change that same list.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void addDataList(List<MusicInfo> dataList) {
        // The old size is the first new index: 20 existing items plus 10 new ones notify an insert
        // of 10 starting at 20.
        int position = mDataList.size();
        mDataList.addAll(dataList);
        notifyItemRangeInserted(position, dataList.size());
    }

    public void addDataListWithSetChanged(List<MusicInfo> dataList) {
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public MusicInfo getItem(int index) {
        // An index at or past the end returns null instead of throwing.
        if (index >= mDataList.size()) {
            return null;
        }
        return mDataList.get(index);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MusicItemView view = new MusicItemView(mParams, parent.getContext(), mSelectListener, mLikeListener);
        // Width is fixed only when the second constructor gave a positive value; otherwise the
        // layout manager's default params apply.
        if (mItemWidth > 0) {
            view.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).mItemView.bindData(position, mDataList.get(position));
        }
    }

    public void removeMusic(MusicInfo musicInfo) {
        // Removes the first equal entry and refreshes the whole list.
        if (mDataList.contains(musicInfo)) {
            mDataList.indexOf(musicInfo);
            mDataList.remove(musicInfo);
            notifyDataSetChanged();
        }
    }

    private final class VideoViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept as the concrete type so binding can call bindData without casting itemView.
         */
        MusicItemView mItemView;

        public VideoViewHolder(MusicItemView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }
}
