/*
 * Shows the album folder list as a full-screen-height popup under an anchor and tracks which
 * bucket is selected. The constructor builds the popup and puts a single-pick bucket grid in place
 * of the layout's list. With storage read permission, it loads the grid from a
 * ChineseFolderNameDataSource. The first load selects the first bucket. Later clicks change the
 * selection and notify the item-click listener. Callers read the result through getSelectBucket.
 */
package com.taobao.taopai2.album.mediapick.folder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.SampleEventListener;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.image.album.view.AnimationPopupWindow;
import com.taobao.taopai.business.util.TpPermissionUtil;
import com.taobao.taopai2.album.BaseAlbumPopupWindow;
import com.taobao.taopai2.album.mediapick.AlbumConstant;

import java.util.Objects;

public final class MediaPickAlbumFolderPopupWindow extends BaseAlbumPopupWindow {
    private AnimationPopupWindow mPopupWindow;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Stays null until data arrives or the user clicks. Without read permission it stays null
     * unless a bucket is clicked.
     */
    MediaBucket mSelectBucket;
    MediaPickClient mBucketPickClient;
    private TaopaiParams mTaopaiParams;

    public MediaPickAlbumFolderPopupWindow(FragmentActivity activity, TaopaiParams params) {
        mTaopaiParams = params;
        mPopupWindow = new AnimationPopupWindow(activity);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.taopai_album_popup_window, null);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(
                new ColorDrawable(contentView.getResources().getColor(R.color.taopai_black_70percent))
        );
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        int height = ScreenUtils.getScreenHeight(activity.getApplicationContext());
        mPopupWindow.setHeight(height);
        // The wrapper reads mOnDismissListener at dismiss time, so a listener set after
        // construction is still called.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });

        contentView.setBackgroundColor(Color.BLACK);
        // The layout's own list is hidden. The bucket grid added below fills the content view in
        // its place.
        contentView.findViewById(R.id.list).setVisibility(View.GONE);

        mBucketPickClient = (MediaPickClient) MediaPickClient.create(activity);
        mBucketPickClient.registerCell(TpBucketCellView.class);
        mBucketPickClient.setPickMode(IMediaPickClient.PickMode.SINGLE);
        IMediaPickClient.UISytle sBucket = AlbumConstant.UIStyle.sBucket;
        // Fails fast with NullPointerException if the shared bucket style has not been set up.
        Objects.requireNonNull(sBucket);
        // This writes to the shared static style object, so every user of
        // AlbumConstant.UIStyle.sBucket sees the black gap.
        sBucket.gapColor = Color.BLACK;
        mBucketPickClient.setUIStyle(sBucket);
        mBucketPickClient.setListener(mBucketPickListener);
        contentView.addView(mBucketPickClient.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Without read permission no data source is attached, so the grid stays empty.
        if (TpPermissionUtil.isHadSdcardReadPermission(contentView.getContext())) {
            int mediaType = AlbumUtils.getMediaPickSourceMediaType(this.mTaopaiParams);
            ChineseFolderNameDataSource dataSource = new ChineseFolderNameDataSource(mediaType);
            mBucketPickClient.setDataSource(dataSource);
            // Select the first bucket once the data has loaded, if nothing is selected yet
            dataSource.addObsever(new BaseDataSource.DataObsever() {
                @Override
                public void onDataChange() {
                    // Later data changes leave an existing selection alone, so a reload does not
                    // override the user's choice.
                    if (mSelectBucket == null) {
                        if (dataSource.getData().size() > 0) {
                            mSelectBucket = (MediaBucket) dataSource.getData().get(0);
                            mBucketPickClient.pickMedia(mSelectBucket, 0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    @Override
    public Object getSelectBucket() {
        return mSelectBucket;
    }

    @Override
    public void setHeight(int height) {
        mPopupWindow.setHeight(height);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Non-bucket items are ignored. The selection is updated and marked as picked before the
     * outside listener runs, so that listener can read getSelectBucket. It gets a null parent and
     * view and an id of -1; only position carries data.
     */
    private SampleEventListener mBucketPickListener = new SampleEventListener() {
        @Override
        public void onMediaClicked(Media media, int position) {
            if (!(media instanceof MediaBucket)) {
                return;
            }

            mSelectBucket = (MediaBucket) media;
            mBucketPickClient.pickMedia(mSelectBucket, 0);


            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(null, null, position, -1);
            }
        }
    };
}
