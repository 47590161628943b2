/*
 * Connects the recorder's self-timer to its toggle icon, its countdown number and the HUD, and
 * passes timer events between the views and the RecorderModel. The constructor registers this
 * binding with the model through setSelfTimerBinding. onSelfTimerStart shows the first number and
 * hides the HUD. The end of each animation step calls modelRecorder.countdown,
 * onSelfTimerCountdown redraws the model's current count and replays the step, and onSelfTimerStop
 * restores the HUD. Toggle taps and setTimerVM both update the icon and send a tracking event.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.social.SocialRecordTracker;

import java.util.HashMap;

public final class SelfTimerBinding implements View.OnClickListener, Animator.AnimatorListener {

    private final ImageView ivSelfTimer;

    private final View viewHUD;

    private TextView tvCountdown;

    /**
     * Plays one countdown step on tvCountdown. This binding listens to it, so each finished step
     * advances the model's countdown.
     */
    final Animator animCountdownStep;

    private SelfTimerBindingCallback selfTimerBindingCallback;

    protected final RecorderModel modelRecorder;

    public SelfTimerBinding(RecorderModel modelRecorder, View viewRoot) {
        this.modelRecorder = modelRecorder;
        modelRecorder.setSelfTimerBinding(this);

        ivSelfTimer = (ImageView) viewRoot.findViewById(R.id.taopai_recorder_self_timer_text);
        ivSelfTimer.setOnClickListener(this);

        viewHUD = viewRoot.findViewById(R.id.hud);

        tvCountdown = (TextView) viewRoot.findViewById(R.id.taopai_record_self_timer_countdown_text);
        tvCountdown.setVisibility(View.GONE);

        animCountdownStep = AnimatorInflater.loadAnimator(
                viewRoot.getContext(), R.animator.taopai_recorder_self_timer_countdown);
        animCountdownStep.setTarget(tvCountdown);
        animCountdownStep.addListener(this);
    }

    public void onClick(View v) {
        // The icon's activated flag decides the new state, and the model, the image and the flag
        // are then all set from that value.
        boolean activateNow = !ivSelfTimer.isActivated();
        modelRecorder.setSelfTimeOpen(activateNow);
        if (activateNow) {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        } else {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }
        ivSelfTimer.setActivated(activateNow);

        TaopaiParams taopaiParams = modelRecorder.getTaopaiParams();

        HashMap params = (HashMap) SocialRecordTracker.statCommon(taopaiParams);
        // The tracked status is 1 when the timer is turned on and 0 when it is turned off.
        params.put("status", String.valueOf(activateNow ? 1 : 0));
        TPUTUtil.commit("Page_VideoRecording", "Button", "VideoRecording_Time",
                params);
    }

    final void onSelfTimerReady() {
        if (selfTimerBindingCallback != null) {
            selfTimerBindingCallback.onSelfTimerReady();
        }
    }

    protected final void onSelfTimerStop() {
        tvCountdown.setVisibility(View.GONE);
        viewHUD.setVisibility(View.VISIBLE);
        // Removes a redraw that onSelfTimerCountdown may have posted, so a stopped timer does not
        // start another animation step.
        tvCountdown.removeCallbacks(restartAnimator);
    }

    /**
     * Reads the count from the model when it runs, not when it is posted, then plays one step
     * whose end asks the model to count down again.
     */
    private final Runnable restartAnimator = new Runnable() {
        @Override
        public void run() {
            int countdown = modelRecorder.getCountdown();
            tvCountdown.setText(String.valueOf(countdown));
            animCountdownStep.start();
        }
    };

    final void onSelfTimerCountdown() {
        // Posting to the view's queue runs the text update and the animation restart on the UI
        // thread, in a later pass of its message loop.
        tvCountdown.post(restartAnimator);
    }

    /**
     * The first number is set before the step starts. INVISIBLE hides the HUD but keeps the space
     * it takes up in the layout.
     */
    final void onSelfTimerStart(int countdown) {
        tvCountdown.setText(String.valueOf(countdown));
        animCountdownStep.start();
        tvCountdown.setVisibility(View.VISIBLE);
        viewHUD.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the icon from a given state without writing to the model. The tracking value here is
     * "0" when open and "1" when closed.
     */
    public final void setTimerVM(boolean isOpen) {
        ivSelfTimer.setActivated(isOpen);
        if (isOpen) {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_on);
        } else {
            ivSelfTimer.setImageResource(R.drawable.taopai_recorder_self_timer_off);
        }
        //record time type
        HashMap<String, String> map = new TPUTUtil.CommonMap<>();
        map.put("Countdownswitch", isOpen ? "0" : "1");
        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Time", map);
    }

    public final void startSelfTimer() {
        TPUTUtil.onVideoRecordingCountdown();
        modelRecorder.startSelfTimer();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The end of every step moves the model's countdown one count further.
        modelRecorder.countdown();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    public void onPause() {
        // Leaving the screen cancels any running countdown through the model.
        modelRecorder.cancelSelfTimerIfActive();
    }

    public void setSelfTimerBindingCallback(SelfTimerBindingCallback selfTimerBindingCallback) {
        this.selfTimerBindingCallback = selfTimerBindingCallback;
    }

    public interface SelfTimerBindingCallback {
        void onSelfTimerReady();
    }
}
