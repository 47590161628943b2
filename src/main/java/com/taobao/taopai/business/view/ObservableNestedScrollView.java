/*
 * Extends NestedScrollView to report a scroll state (idle, touch scroll or fling) and each
 * vertical scroll offset to one listener. Touch events set and clear a finger-down flag, and
 * onScrollChanged uses that flag to choose between touch scroll and fling. After a release or
 * fling movement, a main-looper Handler polls getScrollY every 80 ms. It reports idle once the
 * offset stops changing with no finger down. State callbacks fire only when the new state differs
 * from the last one.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class ObservableNestedScrollView extends NestedScrollView {

    public interface OnScrollListener {

        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScroll(NestedScrollView scrollView, int y);
        void onScrollStateChanged(int newState);
    }

    private static final int MSG_SCROLL = 1;
    /**
     * Idle comes at the earliest on the second check. For example, after a release with no further
     * motion, the first check at 80 ms records y and the second at 160 ms finds it unchanged.
     */
    private static final int CHECK_SCROLL_STOP_DELAY_MILLIS = 80;
    private OnScrollListener mOnScrollListener;
    private boolean mIsTouched = false;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        // Offset seen by the previous check; Integer.MIN_VALUE marks none yet, so the first check
        // after a reset records the offset and reschedules instead of reporting idle.
        private int mLastY = Integer.MIN_VALUE;

        @Override
        public final boolean handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL) {
                int newY = getScrollY();
                // Idle needs both no finger down and an unchanged offset; otherwise the offset is
                // stored and the check repeats, so polling keeps running while a finger rests on
                // the view.
                if (!mIsTouched && mLastY == newY) {
                    mLastY = Integer.MIN_VALUE;
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                } else {
                    mLastY = newY;
                    restartCheckStopTiming();
                }
                return true;
            }
            return false;
        }
    });

    public ObservableNestedScrollView(Context context) {
        super(context);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        mOnScrollListener = scrollListener;
    }

    private void handleDownEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsTouched = true;
        }
    }

    private void handleUpEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Up and cancel both end the touch and start polling, since after release the view may be
        // still or flinging.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mIsTouched = false;
            restartCheckStopTiming();
        }
    }

    private void restartCheckStopTiming() {
        // Removing pending messages first keeps a single check queued, so each call pushes the
        // next check 80 ms into the future.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, CHECK_SCROLL_STOP_DELAY_MILLIS);
    }

    private void setScrollState(int state) {
        // Requests for the current state are dropped, so the listener hears each transition once.
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is caught only here, where a gesture starts. Up and cancel are checked here and in
        // onTouchEvent, so a release is seen whether a child or this view is handling the gesture.
        handleDownEvent(ev);
        handleUpEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Movement with a finger down is touch scroll; any other movement counts as fling and
        // restarts the stop check, so idle waits until motion ends.
        if (mIsTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            restartCheckStopTiming();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleUpEvent(ev);
        return super.onTouchEvent(ev);
    }
}
