/*
 * Shows the currently selected media as thumbnails, each with a remove button and, for videos, a
 * duration label over a bottom strip. setData stores the list by reference, so a removal through
 * the remove button changes the caller's list too, and the listener receives that same list.
 * Clicks go through BottomViewHolder, which resolves the item by adapter position and then reports
 * either an open or a removal.
 */
package com.taobao.taopai.business.image.album.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai.business.view.crop.util.Utils;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public final class BottomSelectListAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so counting works before setData; setData replaces it with the caller's list.
     */
    private List<MediaBean> mCheckedList = new ArrayList<>();

    private LayoutInflater mInflater;
    private ImageOptions mOptions;

    private BottomSelectClickListener mOnItemClickListener;

    public BottomSelectListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Thumbnails are requested at 58 dp square, converted to pixels for this display.
        int pixel = Utils.dp2px(context, 58.0F);
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.asThembnail();
        builder.setSizeLimit(pixel, pixel);
        mOptions = new ImageOptions(builder);
    }

    @Override
    public int getItemCount() {
        return com.taobao.taopai.util.Utils.isEmpty(mCheckedList) ? 0 : mCheckedList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
        // The position indexes directly into the shared list.
        MediaBean mediaBean = mCheckedList.get(position);

        // Rows are recycled, so both branches set visibility explicitly; otherwise a photo could
        // keep a video's strip and duration from an earlier bind.
        if (!mediaBean.isVideo()) {
            bottomViewHolder.mVideoBottomBg.setVisibility(View.GONE);
            bottomViewHolder.mVideoTimeTv.setVisibility(View.GONE);
        } else {
            bottomViewHolder.mVideoBottomBg.setVisibility(View.VISIBLE);
            bottomViewHolder.mVideoTimeTv.setVisibility(View.VISIBLE);
            bottomViewHolder.mVideoTimeTv.setText(TimeUtils.convertShowDuration(mediaBean.getDuration()));
        }
        Throwables.displayThumbnail(bottomViewHolder.mImageView, mediaBean, mOptions);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View wrapperViews = this.mInflater.inflate(R.layout.taopai_gallery_select_bottom_item, parent, false);
        return new BottomViewHolder(wrapperViews);
    }

    public void setData(List<MediaBean> checkedList){
        // Keeps the caller's list object rather than a copy, then redraws every row.
        this.mCheckedList = checkedList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BottomSelectClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface BottomSelectClickListener{
        void onItemClick(List<MediaBean> data, int position);
        void onItemRemoveClick(List<MediaBean> data, MediaBean preview);
    }

    public final class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        final ImageView mImageView;

        View mVideoBottomBg;
        TextView mVideoTimeTv;

        View mRemoveButton;

        public BottomViewHolder(View itemView) {
            super(itemView);
            // One handler serves both the row and its remove button; onClick tells them apart by
            // the clicked view.
            itemView.setOnClickListener(this);
            mImageView = itemView.findViewById(R.id.tp_gallery_select_cover_iv);
            mVideoTimeTv = itemView.findViewById(R.id.tp_gallery_select_video_time_tv);
            mVideoBottomBg = itemView.findViewById(R.id.tp_gallery_select_video_bg);
            mRemoveButton = itemView.findViewById(R.id.tp_gallery_select_remove_button);
            mRemoveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, or while the holder has no adapter position, clicks do nothing,
            // including remove.
            if (mOnItemClickListener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is fetched before removal so the listener receives the removed bean.
            MediaBean preview = mCheckedList.get(getAdapterPosition());
            if (v == mRemoveButton) {
                // Removal is by object from the shared list, so the listener receives the list
                // already without that item.
                mCheckedList.remove(preview);
                mOnItemClickListener.onItemRemoveClick(mCheckedList, preview);
            } else {
                // Passes the position with the list unchanged.
                mOnItemClickListener.onItemClick(mCheckedList, getAdapterPosition());
            }
        }
    }
}
