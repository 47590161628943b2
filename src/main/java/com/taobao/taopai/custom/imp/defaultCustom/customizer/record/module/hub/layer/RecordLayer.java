/*
 * Builds the record page's controls from the given view and turns each click into a request on one
 * of the editor session's video, record or camera editors. The controls are never set from a
 * click: updateViews reads everything back from the recorder model, and it runs on construction,
 * on onResume and on every data change the session reports to this observer. Record-state,
 * clip-list and mode changes are also passed on to RecordProcessLayer, which owns the record
 * button and the clip list. The constructor registers this layer with the session and a local
 * broadcast receiver; the host must then call onResume, onPause and onDestroy from its own
 * lifecycle.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.layer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.SelfTimerBinding;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoHelper;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The record hub's controls: back, ratio, speed, self-timer, flash and facing on top; import, filter,
 * beauty, the capture mode and the recording part (RecordProcessLayer) below; the filter and beauty
 * buttons open the beauty and filter panel at their page. Each control sends its request through the
 * editor session; the views follow the session's data changes. A denied camera permission (broadcast
 * by the record page) shows the permission dialog.
 */
public final class RecordLayer implements IObserver, SelfTimerBinding.SelfTimerBindingCallback {

    /** Speed levels in the order the speed button steps through them. */
    private static final int[] SPEED_ORDER = {0, 1, 2, -2, -1};
    /**
     * Labels indexed by the speed level plus two, so level -2 shows 1/3x, level 0 shows 1x and
     * level 2 shows 3x; updateViews clamps the index to 0..4.
     */
    private static final String[] SPEED_NAMES = {"1/3x", "1/2x", "1x", "2x", "3x"};

    /**
     * Every control's request goes through this session, and it calls this layer back as an
     * observer from construction until onDestroy.
     */
    public final MediaEditorSession mMediaEditorSession;
    /** The capture mode that the permission check is asked for. */
    public String checkedMode;

    private final Fragment mFragment;
    private final TaopaiParams mTaopaiParams;
    private final RecorderModel mRecorderModel;
    private final RecordProcessLayer mProcessLayer;
    private final SelfTimerBinding mSelfTimerBinding;
    private final TextView mRatioView;
    private final TextView mSpeedView;
    private final View mFlashView;
    private final View mFacingView;
    private final View mModePicView;
    private final View mModeVideoView;
    /**
     * Kept so a repeated broadcast does not open a second dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    private PermissionDialog mPermissionDialog;
    /**
     * Null until the filter or beauty button is first clicked; beautyFilterManager builds it then.
     */
    private BeautyFilterManager mBeautyFilterManager;

    /**
     * Registered in the constructor for two actions; the permission-change action opens the dialog
     * and the other one, the open-camera error, only shows a toast.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SocialRecordVideoHelper.BROADCAST_ACTION_RECORD_PERMISSION_CHANGE.equals(intent.getAction())) {
                showPermissionDialog();
            } else {
                ToastUtil.toastShow(context, R.string.taopai_camera_error);
            }
        }
    };

    public RecordLayer(View view, Fragment fragment, TaopaiParams taopaiParams, RecorderModel recorderModel,
                       MediaEditorSession editorSession) {
        mFragment = fragment;
        mTaopaiParams = taopaiParams;
        mRecorderModel = recorderModel;
        mMediaEditorSession = editorSession;
        // Starts from the model's mode; setRecordMode changes it only when a switch is allowed.
        checkedMode = recorderModel.getRecordMode();

        view.findViewById(R.id.taopai_record_back).setOnClickListener(v -> processBack());

        mRatioView = view.findViewById(R.id.taopai_record_ratio);
        // The ratio cannot change while it is locked or a segment runs; the label is redrawn by
        // updateViews, not here.
        mRatioView.setOnClickListener(v -> {
            VideoEditor editor = mMediaEditorSession.getVideoEditor();
            if (!editor.isAspectRatioModeLocked() && !mRecorderModel.isRecording()) {
                editor.setVideoRatio(editor.getNextRatio());
            }
        });

        mSpeedView = view.findViewById(R.id.taopai_record_speed);
        mSpeedView.setOnClickListener(v -> {
            if (mRecorderModel.isRecording()) {
                return;
            }
            RecordEditor editor = mMediaEditorSession.getRecordEditor();
            // Finds the current speed's place in SPEED_ORDER; a speed not in the list leaves the
            // index at 0.
            int index = 0;
            for (int i = 0; i < SPEED_ORDER.length; i++) {
                if (SPEED_ORDER[i] == editor.getRecordSpeed()) {
                    index = i;
                }
            }
            // Steps to the next speed and wraps: from 0 the next is 1, and from -1, the last
            // entry, the index becomes (4 + 1) % 5 = 0, so the speed is 0 again.
            editor.setRecordSpeed(SPEED_ORDER[(index + 1) % SPEED_ORDER.length]);
        });

        mFlashView = view.findViewById(R.id.taopai_record_flash);
        mFlashView.setOnClickListener(v -> {
            CameraEditor editor = mMediaEditorSession.getCameraEditor();
            editor.setFlashOn(!editor.isFlashOn());
        });

        mFacingView = view.findViewById(R.id.taopai_record_switch_camera);
        mFacingView.setOnClickListener(v -> {
            // The camera can't be switched mid-segment.
            if (!mRecorderModel.isRecording()) {
                mMediaEditorSession.getCameraEditor().switchCameraFacing();
            }
        });

        mModePicView = view.findViewById(R.id.taopai_record_mode_pic);
        mModePicView.setOnClickListener(v -> setRecordMode(RecordEditor.MODE_PIC));
        mModeVideoView = view.findViewById(R.id.taopai_record_mode_video);
        mModeVideoView.setOnClickListener(v -> setRecordMode(RecordEditor.MODE_VIDEO));

        view.findViewById(R.id.taopai_record_import).setOnClickListener(v -> {
            // Passes the page to open under the "class" key to the session's plugin command.
            HashMap<String, Object> map = new HashMap<>();
            map.put("class", "activity_upload");
            mMediaEditorSession.runCommand("plugin_callactivity", map);
        });

        // Both buttons share this panel; the manager behind it is built on the first click of
        // either.
        View filterPanel = view.findViewById(R.id.taopai_record_beauty_filter_container);
        view.findViewById(R.id.taopai_record_filter).setOnClickListener(v -> beautyFilterManager(filterPanel).showFilter());
        view.findViewById(R.id.taopai_record_beauty).setOnClickListener(v -> beautyFilterManager(filterPanel).showBeauty());

        // The binding calls onSelfTimerReady on this layer when its countdown ends.
        mSelfTimerBinding = new SelfTimerBinding(recorderModel, view);
        mSelfTimerBinding.setSelfTimerBindingCallback(this);

        // The process layer owns the record button, but its clicks are decided here in
        // onRecordClick.
        mProcessLayer = new RecordProcessLayer(view, recorderModel, editorSession);
        mProcessLayer.setOnRecordClickListener(v -> onRecordClick());

        // The observer and the receiver are both undone in onDestroy.
        editorSession.addObserver(this);
        IntentFilter filter = new IntentFilter(SocialRecordVideoHelper.BROADCAST_ACTION_RECORD_PERMISSION_CHANGE);
        filter.addAction(SocialRecordVideoHelper.BROADCAST_ACTION_OPEN_CAMERA_ERROR);
        LocalBroadcastManager.getInstance(view.getContext()).registerReceiver(mReceiver, filter);

        // Draws the starting state before any change arrives.
        updateViews();
    }

    /** The beauty and filter panel, made on its first opening. */
    private BeautyFilterManager beautyFilterManager(View filterPanel) {
        if (mBeautyFilterManager == null) {
            FilterManager filterManager = new FilterManager(filterPanel.getContext(), -1L, mTaopaiParams.bizLine, mTaopaiParams.bizScene);
            mBeautyFilterManager = new BeautyFilterManager(filterPanel, mTaopaiParams, mRecorderModel, filterManager);
        }
        return mBeautyFilterManager;
    }

    /**
     * Null when the fragment is not attached to an activity, so callers here check it before use.
     */
    public FragmentActivity getActivity() {
        return mFragment.getActivity();
    }

    /**
     * Null when the fragment is not attached.
     */
    public Context getContext() {
        return mFragment.getContext();
    }

    private void setRecordMode(String mode) {
        // The mode stays while a segment runs or clips of the video mode exist.
        if (mRecorderModel.isRecording() || !mRecorderModel.getClipList().isEmpty()) {
            return;
        }
        // checkedMode keeps the requested mode; the views follow the model's mode, which
        // updateViews reads.
        checkedMode = mode;
        mMediaEditorSession.getRecordEditor().setRecordMode(mode);
    }

    /**
     * Photo mode captures at once; video mode pauses a running segment, else starts one, after the
     * self-timer's countdown when it is on.
     */
    private void onRecordClick() {
        RecordEditor editor = mMediaEditorSession.getRecordEditor();
        // A running countdown ignores clicks, so another tap cannot start a segment early or
        // twice.
        if (mRecorderModel.isSelfTimerActive()) {
            return;
        }
        // Pausing is checked first, so a running segment can always be stopped, even at the
        // duration limit.
        if (editor.isRecording()) {
            editor.setRecordState(RecordEditor.RECORD_PAUSE);
        } else if (!mRecorderModel.isPicMode() && mRecorderModel.isMaxDurationReached()) {
            ToastUtil.toastShow(getContext(), R.string.taopai_recorder_max_duration);
        } else if (mRecorderModel.isSelfTimeOpen()) {
            mSelfTimerBinding.startSelfTimer();
        } else {
            editor.setRecordState(RecordEditor.RECORD_START);
        }
    }

    @Override
    public void onSelfTimerReady() {
        // Starts directly; the checks in onRecordClick were made before the countdown began.
        mMediaEditorSession.getRecordEditor().setRecordState(RecordEditor.RECORD_START);
    }

    private void updateViews() {
        mRatioView.setText(ratioName(mRecorderModel.getVideoAspectRatioMode()));
        // A locked ratio disables the button, matching the check in its click handler.
        mRatioView.setEnabled(!mRecorderModel.isAspectRatioModeLocked());
        int level = mRecorderModel.getVideoSpeedLevel();
        // Clamping keeps the index inside the labels: level 3 gives min(4, 5) = 4, so 3x, and
        // level -5 gives max(0, -3) = 0, so 1/3x.
        mSpeedView.setText(SPEED_NAMES[Math.max(0, Math.min(4, level + 2))]);
        mFlashView.setActivated(mRecorderModel.isFlashlightOn());
        mFlashView.setEnabled(mRecorderModel.isFlashLightEnable());
        mFacingView.setEnabled(mRecorderModel.hasFrontFacingCamera());
        mModePicView.setActivated(mRecorderModel.isPicMode());
        mModeVideoView.setActivated(!mRecorderModel.isPicMode());
    }

    /**
     * Maps the model's ratio mode to its label; any mode other than 2, 4 or 8 shows 9:16.
     */
    private static String ratioName(int mode) {
        switch (mode) {
            case 2:
                return "1:1";
            case 4:
                return "16:9";
            case 8:
                return "3:4";
            default:
                return "9:16";
        }
    }

    @Override
    public void onEditorDataChanged(String cmd) {
        // A record-state change and a clip-list change both make the process layer redraw the
        // button, time and clips; a mode change switches the button's capture mode.
        if (STATE_DATA_RECORDSTATECHANGE.equals(cmd) || STATE_DATA_RECORDLISTCHANGE.equals(cmd)) {
            mProcessLayer.onRecordStateChanged();
        } else if (STATE_DATA_RECORDMODECHANGE.equals(cmd)) {
            mProcessLayer.onModeChanged();
        }
        // Runs for every data change, including ones this layer does not handle above.
        updateViews();
    }

    @Override
    public void onCommandResponse(String cmd) {
    }

    @Override
    public void onPlayStateChanged(String state, Object o) {
    }

    /**
     * False when detached, as well as when the permission is not held.
     */
    private boolean granted(String permission) {
        FragmentActivity activity = getActivity();
        return activity != null && activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Lists the permissions still missing; its buttons ask again or leave the page. */
    void showPermissionDialog() {
        FragmentActivity activity = getActivity();
        // No dialog without an activity, and none on top of one still showing.
        if (activity == null || (mPermissionDialog != null && mPermissionDialog.isShowing())) {
            return;
        }
        ArrayList<PermissionDialog.PermissionItem> items = new ArrayList<>();
        // Only permissions still missing get an item.
        if (!granted(Manifest.permission.CAMERA)) {
            items.add(new PermissionDialog.PermissionItem(activity.getString(R.string.taopai_recorder_permission_camera),
                    R.drawable.taopai_recorder_self_timer_off));
        }
        if (!granted(Manifest.permission.RECORD_AUDIO)) {
            items.add(new PermissionDialog.PermissionItem(activity.getString(R.string.taopai_recorder_permission_audio),
                    R.drawable.taopai_recorder_self_timer_off));
        }
        // Both permissions held means there is nothing to ask for, so no dialog.
        if (items.isEmpty()) {
            return;
        }
        // The callback holds this layer so the dialog's buttons can reach it.
        mPermissionDialog = new PermissionDialog(activity, activity.getString(R.string.taopai_recorder_permission_title),
                items, new RecordLayerPermissionCallback(this));
        mPermissionDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Back leaves the page at once without clips, else after the quit dialog. */
    public void processBack() {
        FragmentActivity activity = getActivity();
        // Back is ignored while a segment runs, so a recording is never left half made.
        if (activity == null || mRecorderModel.isRecording()) {
            return;
        }
        // With no clips there is nothing to lose, so the page closes without asking.
        if (mRecorderModel.getClipList().isEmpty()) {
            activity.finish();
            return;
        }
        // Confirming finishes the activity; the other button only closes the dialog and keeps the
        // clips.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.taopai_recorder_dlg_record_quit_message)
                .setPositiveButton(R.string.taopai_recorder_dlg_record_quit_confirm, (d, w) -> activity.finish())
                .setNegativeButton(R.string.taopai_recorder_back, null)
                .show();
    }

    /**
     * Redraws the controls from the model when the page returns.
     */
    public void onResume() {
        updateViews();
    }

    public void onPause() {
        // The countdown is stopped first, so it cannot start a segment after the page is paused.
        mSelfTimerBinding.onPause();
        if (mRecorderModel.isRecording()) {
            // A running segment is paused through the editor, as a click on the record button
            // would do.
            mMediaEditorSession.getRecordEditor().setRecordState(RecordEditor.RECORD_PAUSE);
        }
        mProcessLayer.onPause();
    }

    /**
     * Undoes the constructor's observer and receiver registration, dismisses any permission
     * dialog, then lets the process layer stop its timeline and release its adapter.
     */
    public void onDestroy() {
        mMediaEditorSession.removeObserver(this);
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }
        mProcessLayer.onDestroy();
    }
}
