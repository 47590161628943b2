/*
 * Shows a three-column grid of video thumbnails, each with its duration and a dim overlay for
 * clips whose ratio type differs from the chosen one. Row height is computed once from the screen
 * width in the constructor and applied by every holder. Binding reads the VideoInfo at the bound
 * position and loads the thumbnail through ImageSupport. A tap is passed back to the hosting
 * VideoPickerActivity together with the item's current position.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class VideoPickerAdapterV2 extends RecyclerView.Adapter {
    Context mContext;
    private List<VideoInfo> mDataSource;
    /**
     * Height in pixels of each cell, making square-ish cells across three columns.
     */
    private int itemHeight;
    /**
     * Ratio type used for dimming; -1 means no filter, and then no item is dimmed.
     */
    private int defaultRatioType = -1;

    public VideoPickerAdapterV2(Context context, List data) {
        mContext = context;
        mDataSource = data;
        Resources resources = mContext.getResources();
        int itemGap = resources.getDimensionPixelSize(R.dimen.taopai_video_picker_gap);
        resources.getDimensionPixelSize(R.dimen.taopai_video_picker_decor_size);
        int margin = itemGap * 2;
        // Two gaps are removed from the width before dividing by three columns. For example, a
        // 1080px screen and a 6px gap give (1080 - 12) / 3 = 356px.
        itemHeight = (ScreenUtils.getScreenWidth(context) - margin) / 3;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.taopai_listitem_video_picker_video_new_thumbnails, viewGroup, false);
        return new VideoInfoVideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final VideoInfoVideoHolder holder = (VideoInfoVideoHolder) viewHolder;
        final VideoInfo videoinfo = mDataSource.get(position);
        // Show video.
        // set video duration
        long durationInMilliseconds = videoinfo.getDuration();

        // Splits milliseconds into whole minutes and leftover seconds. For example, 125000 ms
        // gives 2 minutes and 125 - 120 = 5 seconds.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMilliseconds);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds) - TimeUnit.MINUTES.toSeconds(minutes);
        // %2d pads minutes to two characters with a space, and seconds get a leading zero, so
        // 125000 ms shows as " 2:05".
        String durationStr = String.format("%2d", minutes) + ":" + (seconds < 10 ? "0" + seconds : seconds);

        holder.tvTitle.setText(durationStr);

        // set video thumbnail
        Uri uri = ImageSupport.getVideoThumbnailUri(videoinfo.videoId);
        ImageSupport.setImageUri(holder.ivView, uri);

        holder.TpVideoChooseView.setVisibility(View.GONE);
        if (videoinfo.checked) {
            // The icon follows the item's checked flag, so recycled holders never keep the
            // previous item's icon.
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_choose);
        } else {
            holder.TpVideoChooseView.setImageResource(R.drawable.toapai_video_normal);
        }
        // The overlay is shown only when a ratio filter is set and this video's ratio type differs
        // from it.
        if (videoinfo.getRatioType() != defaultRatioType&&defaultRatioType!=-1) {
            // 蒙层
            holder.TpCoverView.setVisibility(View.VISIBLE);
        } else {
            holder.TpCoverView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after items shift. Taps do nothing unless the context is a
                // VideoPickerActivity.
                if (mContext instanceof VideoPickerActivity) {
                    ((VideoPickerActivity) mContext).itemclicked(holder.getLayoutPosition());
                }
            }
        });
    }

    public VideoInfo getVideoInfoByPosition(int position) {
        return mDataSource.get(position);
    }

    public void setRatioType() {
        // Restores the "no filter" value, so the next bind leaves every cover hidden.
        defaultRatioType = -1;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * Inner rather than static, because it reads the adapter's itemHeight when a holder is built.
     */
    public final class VideoInfoVideoHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView ivView;
        TextView tvTitle;
        View TpCoverView;
        ImageView TpVideoChooseView;
        public VideoInfoVideoHolder(View itemView_) {
            super(itemView_);
            itemView = itemView_;

            // The width fills the parent and the height is replaced by itemHeight, so every cell
            // has the same computed height whatever the layout file says.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.height = itemHeight;
            itemView.setLayoutParams(layoutParams);
            ivView = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_video_name);
            TpVideoChooseView = itemView.findViewById(R.id.tp_video_choose_imageview);
            TpCoverView = itemView.findViewById(R.id.tp_video_cover_view);
        }
    }
}
