/*
 * Drives the cut tab by binding the seek-line layout to the model's timeline thumbnails and
 * duration, and by turning user drags into timeline seeks and range changes. Dragging seeks to the
 * new time and pauses there. A restart seeks and, when the drag was not from the left, applies the
 * cut. cutVideo writes the selected range into the model, tells the editor host when the model
 * reports a cut, and sends a tracking event. The player hooks keep the layout's cursor, end
 * animation and playing state in step.
 */
package com.taobao.taopai.business.edit.cut;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.media.MediaPlayer2;

public final class TPCutFeatureManager {
    private final Context mContext;
    private final EditorHost editor;
    private final Timeline timeline;
    private final EditorModel model;
    private SeekLineLayout mSeekLineLayout;

    public TPCutFeatureManager(CutFeatureFragment fragment, View rootCutView, EditorModel model) {
        this.model = model;
        editor = (EditorHost) fragment.getActivity();
        timeline = model.getTimeline();
        mContext = fragment.getContext();

        mSeekLineLayout = (SeekLineLayout) rootCutView.findViewById(R.id.edit_cut_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);

        mSeekLineLayout.initData(
            model.createTimelineThumbnailer(),
            model.getDurationMillis(),
            /*enough*/model.getDurationMillis()
        );
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void seekTo(int time) {
                if (null!=timeline) {
                    // The layout reports milliseconds but Timeline.seekTo takes seconds, e.g. 1500
                    // becomes 1.5f and goes back to 1500.
                    timeline.seekTo((float) time / 1000);
                    timeline.pause();
                }
            }

            @Override
            public void restart(int progress, boolean fromLeft) {
                if (null!=timeline) {
                    timeline.seekTo((float) progress / 1000);
                }
                // Only releases that are not from the left apply the range; left-side ones just
                // seek.
                if (!fromLeft) {
                    cutVideo();
                }
            }

            @Override
            public void reachMin() {
                ToastUtil.toastShowOnce(mContext, mContext.getString(R.string.taopai_video_cut_not_support_min_3));
            }
        });
    }
    /**
     * These hold the last range sent to the model, stored as layout progress times 1000; both
     * start at 0.
     */
    long lastLeft, lastRight;

    @RequiresApi(api = 18)
    public final void cutVideo() {
        // A repeated range returns early. For example, after left 2 and right 8 are stored as 2000
        // and 8000, the same handles again cause no model call and no tracking event.
        if (lastLeft == mSeekLineLayout.getLeftProgress() * 1000L && lastRight == mSeekLineLayout.getRightProgress() * 1000L){
            return;
        }
        long lp = mSeekLineLayout.getLeftProgress();
        long rp = mSeekLineLayout.getRightProgress();
        // The stored values below are updated whether or not the model accepted the range, so
        // repeating a rejected range also returns early.
        boolean cut = model.setVideoTimeRangeMillis(lp, rp);
        lastLeft = mSeekLineLayout.getLeftProgress() * 1000L;
        lastRight = mSeekLineLayout.getRightProgress() * 1000L;
        if (cut) {
            editor.onCutFinish();
        }

        // The tracking event is sent for every changed range, including ones the model did not
        // apply.
        TPUTUtil.commit(
            "Page_VideoWatch",
            "Button", "VideoWatch_CutSure",
            new TPUTUtil.CommonMap());
    }

    public final void onPrimaryCompletion() {
        if (null!=mSeekLineLayout){
            mSeekLineLayout.positionAnim();
        }
    }

    public final void onTimeChanged() {
        Log.e("TPCutPreviewManager", "progressChanged: " + timeline.getCurrentTimeMillis(), null);
        int timeMilliSecond =  timeline.getCurrentTimeMillis();
        if (null!=mSeekLineLayout) {
            mSeekLineLayout.updateCurrentTimeMillis(timeMilliSecond);
        }
    }

    /**
     * This copies the player's playing state onto the layout's target-playing state.
     */
    public final void onTimelineChanged(MediaPlayer2 player) {
        if (player.isPlaying()) {
            mSeekLineLayout.setTargetPlaying(true);
        } else {
            mSeekLineLayout.setTargetPlaying(false);
        }
    }
}
