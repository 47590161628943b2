/*
 * Shows recording time as mm:ss in a text view and drives a polling loop while recording.
 * onRecordStart posts the update task. Each tick feeds the current time to the recorder model,
 * refreshes the label, notifies the time listener, and then either reposts itself after 25 ms or
 * runs the limit callback once the model reports its maximum duration. onRecordStop removes any
 * pending tick and hides the label.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.helper.UISwitcher;

public final class TimelineBinding {
    public interface ITimeListener {
        void onTimeChanged(long recordingTimeMillis);
    }

    private final RecorderModel modelRecorder;
    private Runnable onRecordLimitReached;
    private final TextView tvTime;
    private ITimeListener mTimeListener;

    public TimelineBinding(View root, RecorderModel modelRecorder) {
        this.modelRecorder = modelRecorder;
        this.tvTime = (TextView) root.findViewById(R.id.taopai_record_video_recordtime_txt);

        // Sets the label once at construction, before any recording starts.
        onRecordTimeChanged();
    }

    /**
     * Truncates to whole seconds: 125.7 gives minutes 2, seconds 5, shown as "02:05"; 6000 seconds
     * shows "100:00".
     */
    private String getShowTime(float second) {
        int minutes = (int) (second / 60);
        int seconds = (int) (second % 60);
        return (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":" + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
    }

    public void onRecordStart() {
        UIPoster.post(mUpdateTimelineTask);
        tvTime.setVisibility(View.VISIBLE);
        tvTime.setText(getShowTime(0));
    }

    public void onRecordStop() {
        UIPoster.removeCallbacks(mUpdateTimelineTask);
        tvTime.setVisibility(View.GONE);
        tvTime.setText(getShowTime(0));
    }

    public void onRecordTimeChanged() {
        float timelineD = modelRecorder.getTimelineDuration();
        float maxTimelineD = modelRecorder.getMaxTimelineDuration();
        // With nothing recorded yet, the new UI shows "00:00" and the old UI shows the maximum
        // duration.
        if (timelineD <= 0) {
            boolean showTotal = UISwitcher.isEnableRecordNewUi(modelRecorder.getTaopaiParams());
            timelineD = showTotal ? 0 : maxTimelineD;
        } else {
            // Clamped so the label never passes the maximum, e.g. 16.2 against a maximum of 15
            // shows "00:15".
            timelineD = Math.min(timelineD, maxTimelineD);
        }
        tvTime.setText(getShowTime(timelineD));
    }

    private Runnable mUpdateTimelineTask = new Runnable() {
        @Override
        public void run() {
            long time = modelRecorder.getRecordingTimeMillis();
            // The model is updated before onRecordTimeChanged reads its durations, so the label
            // reflects this tick.
            modelRecorder.onRecordFrame(time);
            onRecordTimeChanged();
            if (null != mTimeListener) {
                mTimeListener.onTimeChanged(time);
            }
            // if is reach max duration.
            if (modelRecorder.isMaxDurationReached()) {
                if (onRecordLimitReached != null) {
                    onRecordLimitReached.run();
                }
            } else {
                // Reposts only below the limit; at the limit the loop ends without onRecordStop,
                // so the label stays visible until that is called.
                UIPoster.postDelayed(this, 25L);
            }
        }
    };

    /**
     * 设置达到录制时间最大值
     *
     * @param onRecordLimitReached
     */
    public void setOnRecordLimitReachedCallback(Runnable onRecordLimitReached) {
        this.onRecordLimitReached = onRecordLimitReached;
    }

    /**
     * 设置计时监听
     *
     * @param listener
     */
    public void setTimeListener(ITimeListener listener) {
        mTimeListener = listener;
    }

}
