/*
 * Grid cell for videos. It uses the same gallery item layout as the image cell but shows the
 * bottom background, duration text and play button. On bind it fills in the thumbnail, an mm:ss
 * duration and the pick state.
 */
package com.taobao.taopai2.album.mediapick.content.cell;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.view.CheckableView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public final class TpVideoCellView extends BaseCellView {
    public ImageView mThumbnail;
    private TextView mDurationTv;
    public CheckableView mCheckableView;
    public View mSelectBg;

    @Override
    public final void onBindView(Media media, boolean isPicked) {
        VideoMedia videoMedia = (VideoMedia) media;
        mThumbnailLoader.load(videoMedia, mThumbnail);
        long duration = videoMedia.duration;
        // A new formatter is built on every bind. Formatting the duration as a GMT time treats it
        // as milliseconds and adds no local zone offset, so 95000 becomes 01:35. Hours are not
        // shown, so 3725000 (1h 2m 5s) becomes 02:05.
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        mDurationTv.setText(format.format(duration));
        if (isPicked) {
            // Picked cells show their 1-based place in the client's picked list. Unpicked cells
            // clear the check and hide the selection shadow.
            List<Media> selectedMediaList = mClient.getPickedMediaList();
            mCheckableView.setNumber(selectedMediaList.indexOf(videoMedia) + 1);
            mSelectBg.setVisibility(View.VISIBLE);
        } else {
            mCheckableView.setChecked(false);
            mSelectBg.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView$1(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.taopai_media_gallery_item, null, false);
        mThumbnail = (ImageView) view.findViewById(R.id.iv_media_gallery_item_cover);
        // Unlike the image cell, the check view here is never hidden because of the Pissarro
        // config.
        mCheckableView = (CheckableView) view.findViewById(R.id.media_check);
        view.findViewById(R.id.tp_video_bottom_bg).setVisibility(View.VISIBLE);
        mDurationTv = (TextView) view.findViewById(R.id.tp_video_duration_tv);
        mDurationTv.setVisibility(View.VISIBLE);
        mSelectBg = view.findViewById(R.id.tp_album_select_shadow);
        //set video play button
        View playView = view.findViewById(R.id.tp_video_play_button);
        playView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public final View getPickView() {
        return mCheckableView;
    }
}
