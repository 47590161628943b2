/*
 * Hosts a media-pick grid inside this view and forwards its pick, unpick and click events to the
 * owning pick action. initView builds a three-column grid with 2-pixel black gaps and multi-pick
 * mode, loads it from an AllMediaDataSource, and routes each event to a MediaPickGridFragment.
 * filterBucket swaps the grid's data source to a single bucket. syncMediaUnpick clears a pick made
 * elsewhere so the grid stays in step with outside state.
 */
package com.taobao.taopai2.album.mediapick.content.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.MediaPickClient;
import com.taobao.android.mediapick.datasource.AllMediaDataSource;
import com.taobao.android.mediapick.datasource.SimpleMediaDataSource;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.taopai2.album.mediapick.MediaPickGridFragment;
import com.taobao.taopai2.album.mediapick.content.BaseMediaPickView;
import com.taobao.taopai2.album.mediapick.content.cell.TpVideoCellView;
import com.taobao.taopai2.album.mediapick.delegate.IDataState;
import com.taobao.taopai2.album.mediapick.delegate.IMediaPickAction;

@SuppressLint("ViewConstructor")
class MediaPickVideoView extends BaseMediaPickView {

    private IMediaPickClient mMediaPickClient;

    private final IDataState mDataState;

    private IMediaPickAction mPickAction;

    /**
     * pickAction must be a MediaPickGridFragment, because each grid event casts it to that class.
     * initView runs last so mPickAction is set before the listener can fire.
     */
    MediaPickVideoView(@NonNull Context context, IDataState dataState, IMediaPickAction pickAction) {
        super(context);
        this.mDataState = dataState;
        this.mPickAction = pickAction;
        initView();
    }

    private void initView() {
        // The context must be an Activity, or this cast throws ClassCastException.
        mMediaPickClient = MediaPickClient.create((Activity) getContext());

        View view = mMediaPickClient.getView();
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        IMediaPickClient.UISytle uiSytle = new IMediaPickClient.UISytle();
        uiSytle.columnCount = 3;
        uiSytle.gapWidth = 2;
        uiSytle.gapColor = Color.BLACK;

        mMediaPickClient.setPickMode(IMediaPickClient.PickMode.MULTIP_REPEAT);
        mMediaPickClient.setUIStyle(uiSytle);

        AllMediaDataSource source = new AllMediaDataSource(2);
        mMediaPickClient.setDataSource(source);
        mMediaPickClient.setListener(new IMediaPickClient.EventListener() {
            @Override
            public void onMediaPicked(Media media, int pickIndex) {
                // A negative pick index is dropped without calling the fragment, so
                // handleMediaPick only ever gets an index of zero or more.
                if (pickIndex < 0) {
                    return;
                }
                ((MediaPickGridFragment) mPickAction).handleMediaPick((LocalMedia) media, pickIndex);
            }

            @Override
            public void onMediaUnPicked(Media media, int pickIndex) {
                ((MediaPickGridFragment) mPickAction).handleMediaUnpick((LocalMedia) media, pickIndex);
            }

            // A plain click is handled as a pick, with the grid position passed where a pick index
            // would go.
            @Override
            public void onMediaClicked(Media media, int position) {
                ((MediaPickGridFragment) mPickAction).handleMediaPick((LocalMedia) media, position);
            }
        });
        // The grid view is cast to RecyclerView so the inherited mItemDecoration can be added on
        // top of the gap style.
        mMediaPickClient.registerCell(TpVideoCellView.class);
        ((RecyclerView) mMediaPickClient.getView()).addItemDecoration(mItemDecoration);
    }

    /**
     * Replaces the data source, so the grid then shows only the given bucket. Calling it again
     * replaces the earlier filter.
     */
    public void filterBucket(MediaBucket bucket) {
        mMediaPickClient.setDataSource(new SimpleMediaDataSource(bucket, 2));
    }

    public void syncMediaUnpick(LocalMedia media) {
        // Passes -1 as the index, the same value the fragment handler would ignore if the grid
        // echoed it back as a pick.
        mMediaPickClient.unPickMedia(media, -1);
    }
}
