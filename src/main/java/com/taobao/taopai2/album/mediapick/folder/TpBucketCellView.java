/*
 * Draws one row of the folder list, showing the bucket's thumbnail, display name, media count and
 * a picked marker. The views are inflated once in onCreateView$1 and refilled from each bucket in
 * onBindView.
 */
package com.taobao.taopai2.album.mediapick.folder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.mediapick.BaseCellView;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai.business.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public final class TpBucketCellView extends BaseCellView {

    private TUrlImageView mThumbnail;

    private TextView mTvFolderName;
    private TextView mTvFolderCount;
    private View mPickedView;

    @Override
    protected View onCreateView$1(Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.taopai_layout_mediapick_item_folder, null, false);
        mThumbnail = (TUrlImageView) view.findViewById(R.id.iv_thumbnail);
        mTvFolderName = (TextView) view.findViewById(R.id.tv_folder_name);
        mTvFolderCount = (TextView) view.findViewById(R.id.tv_folder_count);
        mPickedView = (View) view.findViewById(R.id.v_picked);
        return view;
    }

    /**
     * Assumes every bound item is a MediaBucket, or the cast throws. The count is shown as a
     * decimal string, and the marker is shown only when pickStatus is true.
     */
    @Override
    protected void onBindView(Media media, boolean pickStatus) {
        MediaBucket bucket = (MediaBucket) media;
        mThumbnailLoader.load(bucket, mThumbnail);
        mTvFolderName.setText(bucket.displayName);
        mTvFolderCount.setText(String.valueOf(bucket.count));
        mPickedView.setVisibility(pickStatus ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the same marker view that onBindView shows or hides.
     */
    @Override
    protected View getPickView() {
        return mPickedView;
    }
}
