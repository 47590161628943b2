/*
 * Previews the video clips of the session's project on a surface, with a thumbnail strip of the
 * clips below it, and lets the user delete the selected clip. onCreate connects a
 * CompositingPlayer to the surface and session, sizes the surface from the project, and builds a
 * VideoListModel over the project that feeds a ClipListAdapter. When the model reports a new
 * selection, onItemSelected gives the player the selected video track. Back and the back button
 * return the raw indices of the remaining tracks; Done first offers the session to the next
 * workflow step. Page lifecycle events are forwarded to the player, which is closed in onDestroy.
 */
package com.taobao.taopai.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.edit.AspectRatioBinding;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.ClipListAdapter;
import com.taobao.taopai.business.record.VideoListModel;
import com.taobao.taopai.business.ut.LiveVideoPreviewPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.view.SpanDividerItemDecoration;
import com.taobao.tixel.api.android.Thumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeIterators;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 预览视频
 */
public class LivePreviewActivity extends BaseActivity {
    private SurfaceView  svPreview;
    private CompositingPlayer  compositingPlayer;
    private VideoListModel                       videoListModel;
    private TextView             removeVideo;
    private boolean mIsHideDeleteButton = false;

    private AspectRatioBinding bindingAspectRatio;
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.session.setUsageHint(SessionUsage.VIDEO_PREVIEW);

        setContentView(R.layout.taopai_activity_live_preview);
        //是否隐藏删除按钮
        mIsHideDeleteButton = getIntent().getBooleanExtra("HIDE_DELETE_BUTTON",false);
        View preview=findViewById(R.id.taopai_preview_surface_parent);
        this.bindingAspectRatio = new AspectRatioBinding(preview);

        this.svPreview = (SurfaceView) this.findViewById(R.id.taopai_preview_surface);
        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.taopai_thumb_list);
        // With no item animator, removing a clip updates the strip without animating.
        recyclerView.setItemAnimator(null);
        // Keeps up to 32 off-screen item views, so thumbnails scrolled out and back do not need to
        // be rebound.
        recyclerView.setItemViewCacheSize(32);
        // Spacing is 3 dp on both axes, converted to pixels by NodeIterators.dip2px.
        recyclerView.addItemDecoration(new SpanDividerItemDecoration(NodeIterators.dip2px(3), NodeIterators.dip2px(3)));
        // The player must exist before the selection code further down, because onItemSelected
        // calls setProject on it.
        this.compositingPlayer = this.bootstrap.createPlayer(this.session, this.svPreview.getHolder());
        this.compositingPlayer.setShardMask(-131073);
        this.session.isBroken();
        Project model = this.session.getProject();
        // The parent view takes the project's aspect ratio, and the surface buffer is fixed at the
        // project's width and height in pixels.
        this.bindingAspectRatio.setAspectRatio(ProjectCompat.getAspectRatio(model));
        this.svPreview.getHolder().setFixedSize(model.getWidth(), model.getHeight());

        // commitAndFinish builds its result from the session project's video track group, not from
        // this model.
        this.videoListModel = new VideoListModel(model);
        Thumbnailer thumbnailer = this.bootstrap.createThumbnailer(this.session);
        recyclerView.setAdapter(new ClipListAdapter(this.videoListModel, thumbnailer));

        // This listener is attached only to the back button; Done has its own handler.
        View.OnClickListener finishListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePreviewActivity.this.commitAndFinish();
            }
        };

        // Done goes on along the workflow (the preview's edge to the editor) with the clips kept;
        // outside a workflow it returns the selection.
        this.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The bundle passed to next() carries the session data and the entry params under
            // "taopai_enter_param".
            session.fillSessionData(bundle);
            bundle.putSerializable("taopai_enter_param", mTaopaiParams);
            if (!((TPControllerGraph) TPControllerInstance.getInstance(this)).next(bundle)) {
                commitAndFinish();
            }
        });
        this.findViewById(R.id.btn_back).setOnClickListener(finishListener);
        removeVideo = (TextView) this.findViewById(R.id.btn_remove_item);
        removeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete is logged before the model drops the selected clip.
                TPUTUtil.onVideoRecordingPreviewDeleteSelectedClip();
                videoListModel.removeSelected();
            }
        });

        // The callback is registered before the initial selection below, so a change reported by
        // that selection reaches onItemSelected.
        this.videoListModel.addOnPropertyChangedCallback(onPropertyChanged);

        String mediaIndex = getIntent().getStringExtra("media_index");
        // media_index must be a non-empty string of digits; for example, "2" selects index 2,
        // while null, "" or "a1" fall back to selectLast. A digit string beyond int range, such as
        // "9999999999", makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(mediaIndex) && TextUtils.isDigitsOnly(mediaIndex)){
            this.videoListModel.selectItemByIndex(Integer.valueOf(mediaIndex));
        }else{
            //默认行为
            this.videoListModel.selectLast();
        }
        // With exactly one clip, onItemSelected is called directly to load that track into the
        // player.
        if (1 == this.videoListModel.getItemCount()){
            onItemSelected();
        }

        if (mIsHideDeleteButton){
            removeVideo.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // The player is closed only here; the pause and stop calls below leave it open so it can
        // resume.
        this.compositingPlayer.close();
    }

    @Override
    protected final void onPause() {
        // The player pauses before super.onPause and resumes after super.onResume, so it runs only
        // between those two steps.
        this.compositingPlayer.onPagePause();
        LiveVideoPreviewPageTracker.TRACKER.onActivityPause();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The page tracker receives the entry params on each resume.
        LiveVideoPreviewPageTracker.TRACKER.onActivityResume(LivePreviewActivity.this,mTaopaiParams);
        this.compositingPlayer.onPageResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        this.compositingPlayer.onPageStart();
    }

    @Override
    protected final void onStop() {
        this.compositingPlayer.onPageStop();
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        // Back returns the selection, like the back button, instead of finishing without a result.
        this.commitAndFinish();
    }

    private void commitAndFinish() {
        // The result holds one entry per track still in the project's video track group, in track
        // order, each the track's ProjectCompat.getRawIndex. For example, tracks with raw indices
        // 0 and 2 give selection {0, 2}; an empty group gives an empty array, still with
        // RESULT_OK.
        NodeList<? extends Node> nodeList = ProjectCompat.getVideoTrackGroup(this.session.getProject()).getChildNodes();
        int count = nodeList.getLength();
        int[] selection = new int[count];
        for (int i = 0; i < count; ++i) {
            selection[i] = ProjectCompat.getRawIndex((Track) nodeList.item(i));
        }
        Intent intent = new Intent();
        intent.putExtra("selection", selection);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            int fieldId = i;
            switch (fieldId) {
                // Only property id 13 triggers onItemSelected; every other id is ignored.
                case 13:
                    LivePreviewActivity.this.onItemSelected();
                    break;
            }
        }
    };

    /**
     * Does nothing when no item is selected (index below 0) or the current item is null. Otherwise
     * it hands the player the session's project together with the selected video track.
     */
    private void onItemSelected () {
        if(this.videoListModel.getCurrentIndex() < 0) {
            return;
        }

        VideoTrack videoTrack = this.videoListModel.getCurrentItem();
        if(null == videoTrack) {
            return;
        }

        this.compositingPlayer.setProject(this.session.getProject(),videoTrack);
    }
}
