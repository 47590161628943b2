/*
 * Image-only three-column grid built on a media-pick client in MULTIP_REPEAT pick mode. Picks and
 * unpicks go to the action, which must be a MediaPickGridFragment. A tap instead opens a preview
 * page through the TPControllerGraph, passing a bundle with all images, the picked ones and the
 * tapped position. The host must be an Activity for the client and a BaseActivity for the preview
 * params. Callers keep the grid in step with outside selection through syncSelectedImageList and
 * syncMediaUnpick, and narrow it to one bucket with filterBucket.
 */
package com.taobao.taopai2.album.mediapick.content.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.datasource.AllMediaDataSource;
import com.taobao.android.mediapick.datasource.SimpleMediaDataSource;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai2.album.mediapick.MediaPickGridFragment;
import com.taobao.taopai2.album.mediapick.MediaPickUtil;
import com.taobao.taopai2.album.mediapick.content.BaseMediaPickView;
import com.taobao.taopai2.album.mediapick.content.cell.TpImageCellView;
import com.taobao.taopai2.album.mediapick.delegate.IMediaPickAction;

import java.util.List;

@SuppressLint("ViewConstructor")
class MediaPickImageView extends BaseMediaPickView {
    private IMediaPickClient mMediaPickClient;

    public MediaPickImageView(@NonNull Context context, IMediaPickAction action) {
        super(context);
        initView(action);
    }

    private void initView(IMediaPickAction action) {
        mMediaPickClient = MediaPickClient.create((Activity) getContext());
        View view = mMediaPickClient.getView();
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        IMediaPickClient.UISytle uiSytle = new IMediaPickClient.UISytle();
        uiSytle.columnCount = 3;
        uiSytle.gapWidth = 2;
        uiSytle.gapColor = Color.BLACK;
        mMediaPickClient.setUIStyle(uiSytle);
        mMediaPickClient.setPickMode(IMediaPickClient.PickMode.MULTIP_REPEAT);
        mMediaPickClient.setMaxPickCount();
        AllMediaDataSource dataSource = new AllMediaDataSource(1);
        mMediaPickClient.setDataSource(dataSource);
        mMediaPickClient.setListener(new IMediaPickClient.EventListener() {
            @Override
            public final void onMediaClicked(Media media, int position) {
                ((TPControllerGraph) TPControllerInstance.getInstance((Activity) getContext()))
                        .nextTo("http://h5.m.taobao.com/taopai/image_preview.html", createImagePreviewBundle(position), 132, "galleryPreview");
            }

            @Override
            public final void onMediaPicked(Media media, int position) {
                // Negative positions are dropped, so picks the sync methods report with -1 do not
                // reach handleMediaPick.
                if (position >= 0) {
                    ((MediaPickGridFragment) action).handleMediaPick((LocalMedia) media, position);
                }
            }

            @Override
            public final void onMediaUnPicked(Media media, int position) {
                ((MediaPickGridFragment) action).handleMediaUnpick((LocalMedia) media, position);
            }
        });
        // Only the image cell is registered. The shared decoration is then attached; with three
        // columns, its first-three-positions offset covers exactly the top row.
        mMediaPickClient.registerCell(TpImageCellView.class);
        ((RecyclerView) mMediaPickClient.getView()).addItemDecoration(mItemDecoration);
    }

    /**
     * Both lists go through MediaPickUtil.getMediaImageList and are serialized to JSON strings, so
     * the preview receives the full data list and the picked list separately. PREVIEW_POSITION is
     * the tapped position.
     */
    private Bundle createImagePreviewBundle(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("PREVIEW_ALL", JSON.toJSONString(MediaPickUtil.getMediaImageList(mMediaPickClient.getDataSource().getData())));
        bundle.putString("PREVIEW_CHECKED", JSON.toJSONString(MediaPickUtil.getMediaImageList(mMediaPickClient.getPickedMediaList())));
        bundle.putSerializable("pissaro_taopai_param", ((BaseActivity) getContext()).mTaopaiParams);
        bundle.putInt("PREVIEW_POSITION", position);
        return bundle;
    }

    /**
     * Picks each media in list order with position -1; an empty list changes nothing.
     */
    public void syncSelectedImageList(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            mMediaPickClient.pickMedia(media, -1);
        }
    }

    /**
     * Replaces the whole-library source with one limited to this bucket, passing the same type
     * argument as the AllMediaDataSource in initView.
     */
    public void filterBucket(MediaBucket bucket) {
        mMediaPickClient.setDataSource(new SimpleMediaDataSource(bucket, 1));
    }

    public void syncMediaUnpick(LocalMedia media) {
        mMediaPickClient.unPickMedia(media, -1);
    }
}
