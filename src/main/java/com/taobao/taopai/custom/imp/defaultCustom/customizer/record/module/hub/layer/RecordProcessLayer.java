/*
 * Drives the lower recording controls from the recorder model. RecordLayer forwards the session's
 * changes to onModeChanged and onRecordStateChanged, and the clip manager calls onClipDelete on
 * this listener. Each of these ends in refresh, which reloads the clip list and shows the delete
 * and complete buttons only in video mode with clips and no running segment. The timeline binding
 * reports the elapsed time, which becomes the record button's progress, and stops a running
 * segment at the longest duration. The owner must call onPause and onDestroy.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecordClipListAdapter;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.TimelineBinding;
import com.taobao.taopai.business.record.widget.LcRecordButton;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;

/**
 * The recording part of the hub: the record button, the recorded clips, the time, and the delete and
 * complete buttons. Requests go to the editor session's record and video editors; the clip list
 * follows the recorder model's clip manager.
 */
public final class RecordProcessLayer implements TPClipManager.Listener {

    private final RecorderModel mModel;
    private final MediaEditorSession mSession;
    private final LcRecordButton mRecordButton;
    private final View mDeleteButton;
    private final View mCompleteButton;
    /**
     * Reloaded with the model's clips on every refresh and destroyed in onDestroy.
     */
    private final RecordClipListAdapter mClipAdapter = new RecordClipListAdapter();
    private final TimelineBinding mTimelineBinding;

    public RecordProcessLayer(View root, RecorderModel model, MediaEditorSession session) {
        mModel = model;
        mSession = session;
        mRecordButton = root.findViewById(R.id.taopai_record_button);
        mDeleteButton = root.findViewById(R.id.taopai_record_delete);
        mCompleteButton = root.findViewById(R.id.taopai_record_complete);

        RecyclerView clipList = root.findViewById(R.id.taopai_record_clip_list);
        clipList.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        clipList.setAdapter(mClipAdapter);

        mTimelineBinding = new TimelineBinding(root, model);
        // At the longest duration the running segment ends as a pause would end it.
        mTimelineBinding.setOnRecordLimitReachedCallback(() -> {
            if (mModel.isRecording()) {
                ToastUtil.toastShow(root.getContext(), R.string.taopai_recorder_max_duration);
                mSession.getRecordEditor().setRecordState(RecordEditor.RECORD_PAUSE);
            }
        });
        // Progress is the time divided by 1000 and by the longest duration: 15000 with a longest
        // duration of 30 gives 0.5.
        mTimelineBinding.setTimeListener(time ->
                mRecordButton.updateRecordProgress(time / 1000f / mModel.getMaxTimelineDuration()));

        mDeleteButton.setOnClickListener(v -> {
            // Nothing is deleted mid-segment.
            if (mModel.isRecording()) {
                return;
            }
            if (mModel.getClipList().isEmpty()) {
                ToastUtil.toastShow(v.getContext(), R.string.taopai_recorder_delete_empty);
                return;
            }
            // Removes the last clip through the video editor; the button and time follow in
            // onClipDelete.
            mSession.getVideoEditor().deleteLastRecordClip();
        });
        // Completion is handed to the record editor as a record state.
        mCompleteButton.setOnClickListener(v -> mSession.getRecordEditor().setRecordState(RecordEditor.RECORD_COMPLATE));

        model.getClipManager().addListener(this);
        // Sets the button's mode and the buttons' visibility from the start.
        onModeChanged();
    }

    /** The button shows the still shutter in photo mode and the record ring in video mode. */
    public void onModeChanged() {
        mRecordButton.toggleCaptureMode(mModel.isPicMode() ? LcRecordButton.STILL : LcRecordButton.VIDEO, true);
        refresh();
    }

    public void setOnRecordClickListener(View.OnClickListener listener) {
        mRecordButton.setOnClickListener(listener);
    }

    /** The model's record state has changed: the button, the time and the clip list follow it. */
    public void onRecordStateChanged() {
        // While recording, the button captures and the time runs; otherwise the time stops and is
        // recomputed from the clips.
        if (mModel.isRecording()) {
            mRecordButton.capture();
            mTimelineBinding.onRecordStart();
        } else {
            // Pauses only a button that is mid-video, so a stop in photo mode or a repeated stop
            // does not pause it again.
            if (mRecordButton.getCurrentCaptureState() == LcRecordButton.CaptureState.CAPTURE_VIDEO_IN_PROGRESS) {
                mRecordButton.pause();
            }
            mTimelineBinding.onRecordStop();
            mTimelineBinding.onRecordTimeChanged();
        }
        refresh();
    }

    @Override
    public void onClipCreate() {
    }

    @Override
    public void onClipDelete() {
        // Drops the button's last segment and recomputes the time from the clips that remain.
        mRecordButton.delSegment();
        mTimelineBinding.onRecordTimeChanged();
        refresh();
    }

    private void refresh() {
        mClipAdapter.setList(mModel.getClipList());
        // With clips, in video mode and not recording, both buttons show; any one of those failing
        // hides both, though they keep their space.
        boolean shown = !mModel.isPicMode() && !mModel.getClipList().isEmpty() && !mModel.isRecording();
        mDeleteButton.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        mCompleteButton.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public void onPause() {
        // Stops the time so it does not keep counting while the page is hidden.
        mTimelineBinding.onRecordStop();
    }

    public void onDestroy() {
        // Stops the time and then releases the adapter.
        mTimelineBinding.onRecordStop();
        mClipAdapter.destroy();
    }
}
