/*
 * Grid cell for still images. It inflates the shared gallery item layout and hides the video-only
 * parts. On each bind it loads the thumbnail and shows either the item's 1-based pick order or an
 * unchecked state.
 */
package com.taobao.taopai2.album.mediapick.content.cell;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.album.view.CheckableView;

import java.util.List;

public final class TpImageCellView extends BaseCellView {
    public ImageView mThumbnail;
    public CheckableView mCheckableView;
    public View mSelectBg;

    @Override
    public final void onBindView(Media media, boolean isPicked) {
        ImageMedia imageMedia = (ImageMedia) media;
        mThumbnailLoader.load(imageMedia, mThumbnail);
        if (isPicked) {
            // The number is the item's index in the client's picked list plus one, so the third
            // picked image shows 3. An item missing from that list would show 0.
            List<Media> selectedMediaList = mClient.getPickedMediaList();
            mCheckableView.setNumber(selectedMediaList.indexOf(imageMedia) + 1);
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
        mCheckableView = (CheckableView) view.findViewById(R.id.media_check);
        view.findViewById(R.id.tp_video_duration_tv).setVisibility(View.GONE);
        mSelectBg = view.findViewById(R.id.tp_album_select_shadow);
        //set video play button
        View playView = view.findViewById(R.id.tp_video_play_button);
        playView.setVisibility(View.GONE);
        // Outside the Pissarro config's multiple mode the check view is hidden; getPickView
        // returns that same view either way.
        if (!Pissarro.instance().getConfig().isMultiple()) {
            mCheckableView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final View getPickView() {
        return mCheckableView;
    }
}
