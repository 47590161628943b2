/*
 * Wraps another CompositorStatistics and always forwards each frame callback to it first. After
 * start() registers a listener, it times the frames it sees over a slice of about one second. It
 * adds each render step's time into a five-slot array and counts completed frames, then logs the
 * totals, notifies every listener once, clears them and goes inactive. Timing only counts after an
 * onBeginFrame seen while active, so a frame already in progress when start() runs is not
 * measured.
 */
package com.taobao.taopai.business.session;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.tixel.logging.Log;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CompositorCollector implements CompositorStatistics {

    public static final String TAG = "CompositorCollector";

    private final CompositorStatistics next;

    /**
     * Keeps the earliest frame start seen while active. It begins at Long.MAX_VALUE so the first
     * frame always replaces it.
     */
    private long sessionTimestamp = Long.MAX_VALUE;
    private long frameCounterSliceTimestamp;
    private int frameCounter;
    private long frameTimestamp;
    private long frameStepTimestamp;
    /**
     * Slots 0 to 3 collect step times by the what passed to onRenderProgress, and slot 4 collects
     * whole-frame time from onEndFrame. A what outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException while active.
     */
    private final int[] compositorStepTimeList = new int[5];

    private AtomicBoolean mActived = new AtomicBoolean(false);
    private CopyOnWriteArrayList mOnCompositorCollectorListeners = new CopyOnWriteArrayList();
    private boolean mIsInitSliceTimestamp = false;
    private AtomicBoolean mOnceFrameRenderStart = new AtomicBoolean(false);
    private AtomicBoolean mCalled = new AtomicBoolean(false);

    public CompositorCollector(CompositorStatistics next) {
        this.next = next;
    }

    public static final class CompositorInfo {
    }

    public interface OnCompositorCollectorListener {
        void onCollectorComplete(CompositorInfo timeMapper);
    }

    @Override
    public final void onBeginFrame() {
        next.onBeginFrame();
        // Clearing the flag while inactive means a later start() cannot make onEndFrame or
        // onRenderProgress count a frame that began before activation.
        if (!mActived.get()) {

            // 假如mActived一直is false, 则每次值都为false
            mOnceFrameRenderStart.set(false);

            return;
        }

        // render frame, to set mOnceFrameRenderStart = true 标识当前帧已经render
        mOnceFrameRenderStart.set(true);

        final long now = SystemClock.uptimeMillis();

        // The slice clock starts at the first active frame, not at start().
        if (!mIsInitSliceTimestamp){
            mIsInitSliceTimestamp = true;
            frameCounterSliceTimestamp = now;
        }

        if (now < sessionTimestamp) {
            sessionTimestamp = now;
        }
        frameTimestamp = frameStepTimestamp = now;
        final long millis = now - frameCounterSliceTimestamp;
        // Example: the slice starts at 5000 ms and a frame begins at 6010 ms. millis is 1010, so
        // the totals gathered so far are reported and reset, and the next frame starts a new
        // slice.
        if (millis >= 1000) {
            mIsInitSliceTimestamp = false;
            final int frameCount = this.frameCounter;
            // With no completed frames there is no report: listeners stay registered, collection
            // stays active, and only the counters are reset.
            if (0 != frameCount) {
                final int[] m = compositorStepTimeList;
                final int p0 = m[0];
                final int p1 = m[1];
                final int p2 = m[2];
                final int p3 = m[3];
                final int p4 = m[4];

                Log.fd(TAG, "render: %dframes/%dms [%d %d %d %d %d]", frameCount, millis, p0, p1, p2, p3, p4);

                CompositorInfo compositorInfo = new CompositorInfo();
                // Shares the lock with start(), so a listener cannot be added between the notify
                // loop and clear() and then be dropped without a callback.
                synchronized (this) {
                    // reset status after onCollectorComplete
                    mActived.set(false);
                    int size = mOnCompositorCollectorListeners.size();
                    for (int i = 0; i < size; i++) {
                        OnCompositorCollectorListener collectorListener = (OnCompositorCollectorListener) mOnCompositorCollectorListeners.get(i);
                        collectorListener.onCollectorComplete(compositorInfo);
                    }
                    // remove all OnCompositorCollectorListener
                    mOnCompositorCollectorListeners.clear();
                }
            }

            frameCounter = 0;
            for (int i = 0, k = compositorStepTimeList.length; i < k; i++) {
                compositorStepTimeList[i] = 0;
            }
        }
    }

    @Override
    public final void onEndFrame() {
        next.onEndFrame();

        mCalled.get();

        if (mActived.get() && mOnceFrameRenderStart.get()) {
            final long now = SystemClock.uptimeMillis();
            // Measured from the onBeginFrame timestamp, so it spans the whole frame.
            compositorStepTimeList[4] += (int) (now - frameTimestamp);
            ++frameCounter;
        }
    }

    @Override
    public final void onRenderProgress(int what) {
        next.onRenderProgress(what);
        if (mActived.get() && mOnceFrameRenderStart.get()) {
            final long now = SystemClock.uptimeMillis();
            // Advancing the step clock makes each step's time run from the previous step, or from
            // frame start for the first step.
            compositorStepTimeList[what] += (int) (now - frameStepTimestamp);
            frameStepTimestamp = now;
        }
    }

    /**
     * Can be called repeatedly; every listener added before the next report gets that same report.
     */
    public final synchronized void start(OnCompositorCollectorListener listener) {
        mActived.set(true);
        mOnCompositorCollectorListeners.add(listener);
    }

}
