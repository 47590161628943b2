package com.taobao.taopai.business.record.videopicker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch on the clip pane: with two fingers down, each move reports how far apart they are now
 * against the last move (1.2 = 20% wider), and the event is consumed; one finger is left to the
 * scroll view, which pans.
 */
public final class ClipRectTouchListenerImpl implements View.OnTouchListener {

    public interface OnScaleCallback {
        void onScale(float distancePercentage);
    }

    private final OnScaleCallback mCallback;
    private float mLastDistance;

    public ClipRectTouchListenerImpl(OnScaleCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getPointerCount() < 2) {
            mLastDistance = 0;
            return false;
        }
        float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mLastDistance > 0 && distance > 0) {
            mCallback.onScale(distance / mLastDistance);
        }
        mLastDistance = distance;
        return true;
    }
}
