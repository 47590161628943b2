/*
 * Shows a trimming timeline for the session's video and turns gestures on it into player seeks and
 * video cuts. On view creation the fragment takes the player controller and video editor from the
 * module's editor session. It then registers an observer so that prepare, play, pause and progress
 * events drive the seek line. The seek line's callbacks seek or pause the player, and a changed
 * range becomes a cut request that shows progress while it runs. The observer is removed from the
 * session when the view is destroyed.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.Map;

public final class CutPanelFragment extends CustomFragment<CutPanelFragmentEditorModule> {
    private VideoEditor mVideoEditor;
    private SeekLineLayout mSeekLineLayout;
    private PlayerController mPlayerController;
    /**
     * The last range sent for cutting, stored as the seek line's progress times 1000. Both fields
     * start at 0 (lastLeft by field default), so the first non-sub restart with a range other than
     * 0 to 0 triggers a cut.
     */
    long lastLeft,lastRight = 0;

    /**
     * Registered in onViewCreated and removed in onDestroyView. Only play-state events are
     * handled, and each one is dropped while the seek line is not yet bound.
     */
    private final IObserver observer = new IObserver() {
        @Override
        public void onCommandResponse(String response) {

        }

        @Override
        public void onEditorDataChanged(String string) {

        }

        @Override
        public void onPlayStateChanged(String state, Object data) {
            switch (state) {
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case "state_player_pause":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case "state_player_play":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                // The payload is cast to int, so the session must send an Integer for this state;
                // any other type throws ClassCastException.
                case "state_player_video_progress":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.updateCurrentTimeMillis((int) data);
                    }
                    break;
            }
        }

    };

    @SuppressLint("ResourceType")
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final MediaEditorSession session = getModule().getEditorSession();
        // Controller and editor are fetched before the seek line is set up, because initData and
        // the callbacks below use them.
        mPlayerController = session.getPlayController();
        mVideoEditor = session.getVideoEditor();
        session.addObserver(observer);

        mSeekLineLayout = view.findViewById(R.id.edit_cut_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        TimelineThumbnailer timelineThumbnailer = mVideoEditor.createTimelineThumbnailer();
        mSeekLineLayout.initData(timelineThumbnailer, mVideoEditor.getDurationMs(), mVideoEditor.getDurationMs());
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int timeLineTime, boolean isSub) {
                if (mPlayerController != null) {
                    mPlayerController.seekToTime(timeLineTime);
                }

                if (isSub) {
                    return;
                }

                // Only re-cut when the selected range actually changed
                if (lastLeft ==  (mSeekLineLayout.getLeftProgress() * 1000L) && lastRight ==  (mSeekLineLayout.getRightProgress() * 1000L)) {
                    return;
                }
                // The new range is recorded before cutting, so a repeat restart with the same
                // handles is skipped. For example, a left progress of 3 is stored as 3000 and
                // reported to the cut info as 3.
                lastLeft = mSeekLineLayout.getLeftProgress() * 1000L;
                lastRight =  mSeekLineLayout.getRightProgress() * 1000L;
                InfoCollect.getInstance().updateVideoCutInfo(lastLeft/ 1000, lastRight/ 1000);
                // The cut runs in the video editor, which calls back on start and on finish to
                // show and then dismiss the progress indicator.
                VideoEditor.ICutInterface cutInterface = new VideoEditor.ICutInterface() {
                    @Override
                    public void onStartCut() {
                        showProgress();
                    }

                    @Override
                    public void onFinishCut() {
                        dismissProgress();
                    }
                };
                mVideoEditor.updateVideo(mSeekLineLayout.getLeftProgress() * 1000L, mSeekLineLayout.getRightProgress() * 1000L, cutInterface);


                Map commonObservableMap = new TPUTUtil.CommonMap();
                // A tracking event is sent for each cut that passes the range check, right after
                // the cut is requested.
                TPUTUtil.commit("Page_VideoWatch", "Button", "VideoWatch_CutSure", commonObservableMap);
            }

            @Override
            public void seekTo(int timeLineTime) {
                if (mPlayerController != null) {
                    // Seeking from the seek line leaves the player paused at the chosen time; it
                    // does not resume playback.
                    mPlayerController.seekToTime(timeLineTime);
                    mPlayerController.pause();
                }
            }

            @Override
            public void reachMin() {
                // Called when the seek line reaches its minimum range; the warning is shown
                // through toastShowOnce.
                ToastUtil.toastShowOnce(getContext(), getString(R.string.taopai_video_cut_not_support_min_3));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removed before the superclass call so the session stops calling into this fragment once
        // its views are gone.
        getModule().getEditorSession().removeObserver(observer);
        super.onDestroyView();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters on the layout's top element are not
        // applied here.
        return inflater.inflate(R.layout.ly_cut_panel, null);
    }

}
