/*
 * Shows the strip of videos the user has already picked, each with a thumbnail, a formatted
 * duration and a delete button. The list is shared with the caller by reference, and getItemCount
 * reads it live. Deletes and drag moves are not applied here but forwarded to the hosting
 * VideoPickerActivity. Drag moves arrive from the touch-helper callback through onItemMove.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

public final class VideoPickeredAdapter extends RecyclerView.Adapter {
    Context mContext;
    /**
     * List received from the constructor. Every position handled by this adapter indexes into it.
     */
    private List<VideoInfo> mDataSource;

    public VideoPickeredAdapter(Context context, List<VideoInfo> data) {
        mDataSource = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.taopai_listitem_video_picker_video_picked_thumbnails, viewGroup, false);
        return new VideoPickeredViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VideoPickeredViewHolder holder = (VideoPickeredViewHolder) viewHolder;
        final VideoInfo videoinfo = mDataSource.get(position);
        // Show video.
        // set video duration
        long duration = videoinfo.getDuration();
        // Formatting is left to TimeUtils, unlike the grid adapter's own minutes:seconds
        // formatting.
        holder.mTimeLengthTextView.setText(TimeUtils.convertShowDuration(duration));

        // set video thumbnail
        Uri uri = ImageSupport.getVideoThumbnailUri(videoinfo.videoId);
        ImageSupport.setImageUri(holder.mCoverImageView, uri);

        // set delete icon
        holder.mDeleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).delete(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Called repeatedly during one drag with adjacent positions. The adapter does not reorder its
     * list or notify RecyclerView itself; that is left to the activity's moved method.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (mContext instanceof VideoPickerActivity) {
            ((VideoPickerActivity) mContext).moved(fromPosition, toPosition);
        }
    }

    public final class VideoPickeredViewHolder extends RecyclerView.ViewHolder {
        ImageView mCoverImageView;
        ImageView mDeleteImageView;
        TextView mTimeLengthTextView;

        public VideoPickeredViewHolder(View itemView) {
            super(itemView);
            mCoverImageView = itemView.findViewById(R.id.iv_thumbnail);
            // The delete button reuses the same view id as the grid's selection icon, but inside
            // this adapter's picked-item layout.
            mDeleteImageView = itemView.findViewById(R.id.tp_video_choose_imageview);
            mTimeLengthTextView = itemView.findViewById(R.id.tv_video_name);
        }
    }
}
