/*
 * Checks that the system report goes to the tracker under the key "SYSTEM", includes the
 * "ro.build.version.sdk" property, and is not sent a second time for the same system version.
 * Sending happens on an AsyncTask, so after each call the test drains the serial task queue and
 * the main looper before counting what the tracker received.
 */
package com.taobao.tixel.tracking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import com.taobao.taopai.tracking.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemReportSupportTest {
    /**
     * Records each report's key and value, in call order, in place of sending it.
     */
    private static final class ReportTracker extends Tracker {
        final List<String> keys = new ArrayList<>();
        final List<String> reports = new ArrayList<>();

        @Override
        protected void guardedSendDeviceReport(@NonNull String key, @NonNull String value) {
            keys.add(key);
            reports.add(value);
        }
    }

    /**
     * The latch counts down only when SERIAL_EXECUTOR reaches this runnable, that is, after the
     * report task queued earlier. Idling the main looper then runs whatever that task posted back
     * to the main thread. The 10 second limit fails the test instead of letting it hang.
     */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // the pool runs tasks in order of submission once a thread is free; this one queues behind
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendsTheSystemReportOncePerSystemVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ReportTracker tracker = new ReportTracker();

        SystemReportSupport.sendSystemReportAsync(context, tracker);
        drainAsyncTasks();
        assertEquals(1, tracker.reports.size());
        assertEquals("SYSTEM", tracker.keys.get(0));
        assertTrue(tracker.reports.get(0), tracker.reports.get(0).contains("ro.build.version.sdk"));

        // the same system version is not reported again
        SystemReportSupport.sendSystemReportAsync(context, tracker);
        drainAsyncTasks();
        // The count is still the single report from the first call.
        assertEquals(1, tracker.reports.size());
    }
}
