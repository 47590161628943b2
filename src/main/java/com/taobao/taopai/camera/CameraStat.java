/*
 * Sends camera events to a Tracker: the time from construction to the first preview start, the
 * latency of each picture, and which back end was chosen.
 */
package com.taobao.taopai.camera;

import android.os.SystemClock;

import com.taobao.taopai.tracking.Tracker;

public final class CameraStat {

    private Tracker mTracker;
    private long mStartTimeMs;
    private boolean mStatedStartTime = false;
    /**
     * Static, so only the first preview start reported in the process is marked is_first=1; later
     * instances send 0.
     */
    private static boolean mIsFirst = true;


    public CameraStat(Tracker tracker) {
        mTracker = tracker;
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    public final void statPreviewStart() {
        // Reported once per instance; any later preview starts are ignored.
        if (!mStatedStartTime) {
            mStatedStartTime = true;

            final String name = "camera_time";

            mTracker.sendCustomEvent(
                    name,
                    String.valueOf(SystemClock.elapsedRealtime() - mStartTimeMs),
                    "is_first", (mIsFirst ? "1" : "0"));

            mIsFirst = false;
        }
    }

    public final void statTakePicTime(String cameraName, long time) {
        mTracker.sendCustomEvent("take_pic_time", String.valueOf(time), "camera_name", cameraName);
    }

    public final void statUsage(String cameraType) {
        mTracker.sendCustomEvent("camera_name", "", "camera_name", cameraType);
    }
}
