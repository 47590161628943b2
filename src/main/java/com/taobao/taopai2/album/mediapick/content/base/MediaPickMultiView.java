/*
 * Wraps a media-pick client's list in a four-column grid and routes its click, pick and unpick
 * events to the owning IMediaPickAction. Every callback casts that action to
 * MediaPickGridFragment, so it must be one. The context must be an Activity, because the client is
 * created from it. Construction loads all media only when SD-card read permission is already
 * granted; otherwise loadData must be called later. filterBucket swaps in a single-bucket source,
 * and the sync methods push selection changes made elsewhere back into the client with position
 * -1.
 */
package com.taobao.taopai2.album.mediapick.content.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.push.sdk.c;
import com.taobao.android.mediapick.BaseDataSource;
import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.IPickInterceptor;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.datasource.AllMediaDataSource;
import com.taobao.android.mediapick.datasource.SimpleMediaDataSource;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.util.TpPermissionUtil;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.bean.MediaBean;
import com.taobao.taopai2.album.mediapick.MediaPickGridFragment;
import com.taobao.taopai2.album.mediapick.content.BaseMediaPickView;
import com.taobao.taopai2.album.mediapick.content.cell.TpImageCellView;
import com.taobao.taopai2.album.mediapick.content.cell.TpVideoCellView;
import com.taobao.taopai2.album.mediapick.delegate.IMediaPickAction;

@SuppressLint("ViewConstructor")
public class MediaPickMultiView extends BaseMediaPickView {
    private TaopaiParams mParams;
    private IMediaPickClient mMediaPickClient;
    private IMediaPickAction mPickAction;
    /**
     * Read at the moment the data source reports a change, so it may be set before or after
     * loadData.
     */
    private IAlbumDataListener mAlbumDataListener;

    public MediaPickMultiView(@NonNull Context context, IMediaPickAction mPickAction, TaopaiParams mParams) {
        super(context);
        this.mParams = mParams;
        this.mPickAction = mPickAction;
        initView();
    }

    private void initView() {
        mMediaPickClient = MediaPickClient.create((Activity) getContext());
        View view = mMediaPickClient.getView();
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Only a RecyclerView gets the bottom padding. Turning off clip-to-padding lets rows
        // scroll through that padding instead of being cut off at its edge.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setClipToPadding(false);
            view.setPadding(0, 0, 0, c.getScreenWidth(getContext()) / 4);
        }
        IMediaPickClient.UISytle uiSytle = new IMediaPickClient.UISytle();
        uiSytle.columnCount = 4;
        uiSytle.gapWidth = c.dpToPx(getContext(), 1.0F);
        uiSytle.gapColor = Color.BLACK;
        mMediaPickClient.setUIStyle(uiSytle);
        // Single pick is used only when AlbumUtils.isSingeSelectImage accepts the params; every
        // other case allows multiple picks.
        mMediaPickClient.setPickMode(AlbumUtils.isSingeSelectImage(mParams) ? IMediaPickClient.PickMode.SINGLE : IMediaPickClient.PickMode.MULTIP);
        // The decision for each media goes to MediaPickGridFragment.isIntercept; an item that is
        // not a LocalMedia would fail the cast.
        mMediaPickClient.setPickInterceptor(new IPickInterceptor() {
            @Override
            public final boolean interceptor(Media media) {
                return ((MediaPickGridFragment) mPickAction).isIntercept((LocalMedia) media);
            }
        });
        mMediaPickClient.registerCell(TpVideoCellView.class);
        mMediaPickClient.registerCell(TpImageCellView.class);
        // Without the permission the grid stays empty until a caller invokes loadData.
        if (TpPermissionUtil.isHadSdcardReadPermission(getContext())) {
            loadData();
        }
    }

    /**
     * A bucket with id -1 keeps its own bucketType; any other bucket is filtered by the media type
     * derived from the params. No observer is attached to this source, so mAlbumDataListener is
     * not told when it changes.
     */
    public void filterBucket(MediaBucket bucket) {
        mMediaPickClient.setDataSource(new SimpleMediaDataSource(bucket, bucket.bucketId == -1 ? bucket.bucketType : AlbumUtils.getMediaPickSourceMediaType(mParams)));
    }

    /**
     * Each call creates a fresh AllMediaDataSource for the params' media type and installs it on
     * the client together with the event listener.
     */
    public void loadData() {
        AllMediaDataSource dataSource = new AllMediaDataSource(AlbumUtils.getMediaPickSourceMediaType(mParams));
        dataSource.addObsever(new BaseDataSource.DataObsever() {
            @Override
            public final void onDataChange() {
                if (mAlbumDataListener != null) {
                    mAlbumDataListener.onDataLoadFinish();
                }
            }
        });
        mMediaPickClient.setDataSource(dataSource);
        mMediaPickClient.setListener(new IMediaPickClient.EventListener() {
            @Override
            public final void onMediaClicked(Media media, int position) {
                ((MediaPickGridFragment) mPickAction).handleMediaClick(position);
            }

            @Override
            public final void onMediaPicked(Media media, int position) {
                // Picks reported with a negative position, such as the -1 the sync methods pass,
                // are not forwarded. Unpicks below are forwarded whatever the position.
                if (position >= 0) {
                    ((MediaPickGridFragment) mPickAction).handleMediaPick((LocalMedia) media, position);
                }
            }

            @Override
            public final void onMediaUnPicked(Media media, int position) {
                ((MediaPickGridFragment) mPickAction).handleMediaUnpick((LocalMedia) media, position);
            }
        });
    }

    /**
     * Chooses the item to release in this order: the given media, then the bean's LocalMedia, then
     * a path match against the client's picked list. When both arguments are null it only logs.
     */
    public void syncMediaUnpick(LocalMedia media, MediaBean bean) {
        if (media != null) {
            mMediaPickClient.unPickMedia(media, -1);
        } else {
            if (bean == null) {
                TLog.loge("TpLog", "syncMediaUnpick is null");
                return;
            }
            if (bean.getLocalMedia() == null) {
                // Unpicks the first LocalMedia whose path equals the bean's path and stops. For
                // example, bean path /a.jpg with picked [/b.jpg, /a.jpg] releases the second
                // entry. When nothing matches, the selection is unchanged.
                for (Media localMedia : mMediaPickClient.getPickedMediaList()) {
                    if (localMedia instanceof LocalMedia) {
                        if (TextUtils.equals(bean.getPath(), ((LocalMedia) localMedia).path)) {
                            mMediaPickClient.unPickMedia((LocalMedia) localMedia, -1);
                            return;
                        }
                    }
                }
            } else {
                mMediaPickClient.unPickMedia(bean.getLocalMedia(), -1);
            }
        }
    }

    public IMediaPickClient getMediaPickClient() {
        return mMediaPickClient;
    }

    public void setAlbumDataListener(IAlbumDataListener mAlbumDataListener) {
        this.mAlbumDataListener = mAlbumDataListener;
    }

    /**
     * Mirrors a pick made outside the grid into the client, passing -1 as the position.
     */
    public void syncMediaPick(LocalMedia media) {
        mMediaPickClient.pickMedia(media, -1);
    }
}
