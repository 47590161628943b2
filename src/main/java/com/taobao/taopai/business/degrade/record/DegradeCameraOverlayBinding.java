/*
 * Turns a short tap on the camera container into a tap-to-focus request. A touch-down records the
 * start point. On release, if the finger moved at most 50 pixels and no focus is running, a focus
 * marker is placed around the tap, kept inside the container, and animated, and the tap is sent to
 * the camera scaled to the container's size. The camera's focus callback then hides the marker and
 * clears the busy flag so the next tap is accepted.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.degrade.camera.CameraView;
import com.taobao.taopai.business.degrade.camera.CameraViewImpl;

/**
 * 点击对焦的overlay绑定
 */
public final class DegradeCameraOverlayBinding implements View.OnTouchListener, CameraViewImpl.FocusCallback{

    private final View containerView;
    private final CameraView camera;
    private final View mFocus;
    private final Animation mFocusAnim;

    private float mFirstX;
    private float mFirstY;
    /**
     * Set when the marker is shown and cleared only by the focus callback, so taps during a
     * running focus are ignored; it stays false when the layout has no marker view.
     */
    private boolean isFocusing;

    public DegradeCameraOverlayBinding(View container, CameraView camera) {
        this.containerView = container;
        this.camera = camera;
        this.mFocus = container.findViewById(R.id.img_focus);
        mFocusAnim = AnimationUtils.loadAnimation(container.getContext(), R.anim.taopai_recorder_autofocus);

        container.setOnTouchListener(this);
    }

    /**
     * Returning true for every event keeps the container receiving the rest of the gesture, which
     * the release check depends on.
     */
    public final boolean onTouch(View v, MotionEvent aEvent) {
        int action = aEvent.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mFirstX = aEvent.getX();
                mFirstY = aEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isFocusing) {
                    float lastX = aEvent.getX();
                    float lastY = aEvent.getY();
                    // Straight-line distance between press and release decides tap versus drag;
                    // press at (100,100) and release at (130,140) gives 50 and still counts as a
                    // tap.
                    float _distance = (float) Math.sqrt((lastX - mFirstX) * (lastX - mFirstX) + (lastY - mFirstY) * (lastY - mFirstY));
                    if (_distance <= 50) {
                        int x = (int) aEvent.getX();
                        int y = (int) aEvent.getY();

                        if (null != mFocus) {
                            isFocusing = true;
                            int cWidth = containerView.getWidth();
                            int cHeight = containerView.getHeight();
                            int mWidth = mFocus.getWidth();
                            int mHeight = mFocus.getHeight();
                            int left = x - mWidth / 2;
                            int right = x + mWidth / 2;
                            int top = y - mHeight / 2;
                            int bottom = y + mHeight / 2;
                            // Edges are clamped so the marker stays inside the container: with a
                            // 1080-wide container and a 200-wide marker, a tap at x=50 gives left
                            // -50 and is moved to 0..200, and a tap at x=1050 gives right 1150 and
                            // is moved to 880..1080.
                            if (left < 0) {
                                left = 0;
                                right = mWidth;
                            }
                            if (right > cWidth) {
                                left = cWidth - mWidth;
                                right = cWidth;
                            }
                            if (top < 0) {
                                top = 0;
                                bottom = mHeight;
                            }
                            if (bottom > cHeight) {
                                top = cHeight - mHeight;
                                bottom = cHeight;
                            }
                            mFocus.layout(left, top, right, bottom);
                            mFocus.setVisibility(View.VISIBLE);
                            mFocus.startAnimation(mFocusAnim);
                        }

                        // The focus point is passed as fractions of the container size, so a tap
                        // at 540 in a 1080-wide view becomes 0.5.
                        float x1 = aEvent.getX() / containerView.getWidth();
                        float y1 = aEvent.getY() / containerView.getHeight();
                        camera.autoFocus(x1, y1, 1, this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final void onAutoFocus() {
        // Hiding the marker and clearing the flag are posted to the view's queue so they run on
        // the UI thread, which also reads the flag in onTouch.
        mFocus.post(() -> {
            mFocus.setVisibility(View.INVISIBLE);
            isFocusing = false;
        });
    }
}
