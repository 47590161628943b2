/*
 * Tests of the tracking layer, run under Robolectric. Errors sent through Trackers are looked up
 * in the shadow log under the reporter's tag, and custom events in UTAnalytics' pending hits. Two
 * anonymous Tracker subclasses check the chain, a supplier that throws checks message details, and
 * AppMonitor's records show the import alarm. The log, hit and record searches keep the last
 * matching entry they find.
 */
package com.taobao.taopai.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.analytics.core.handler.UTQueueHandler;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackersTest {

    /** An error sent through Trackers reaches the error reporter, with its throwable. */
    @Test
    public void errorsReachTheReporter() {
        // The reporter must pass on this exact instance, unwrapped, because it is later compared
        // by identity.
        IOException error = new IOException("disk full");
        Trackers.sendError(error);
        // If nothing was logged under the tag, item stays null and the assertions below fail with
        // a NullPointerException instead of a clean assertion message.
        ShadowLog.LogItem item = null;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("BizErrorReporter")) {
            item = log;
        }
        assertSame(error, item.throwable);
        assertTrue(item.msg.contains("TAOPAI_ERROR STACK"));
    }

    /** A custom event goes out as a UT hit under its event name. */
    @Test
    public void customEventsReachAnalytics() throws InterruptedException {
        UTQueueHandler.getInstance().init();
        new DefaultTracker().sendCustomEvent("Record", "start", "bizScene", "social");
        Map<String, String> hit = null;
        // The hit shows up asynchronously, so the test polls up to 100 times with 20 ms sleeps,
        // about two seconds, and stops as soon as a hit named "Record" appears.
        for (int i = 0; i < 100 && hit == null; i++) {
            for (Map<String, String> h : UTAnalytics.getInstance().getPendingHits()) {
                // The event name goes out as "_field_arg1" and the action as "_field_arg2", while
                // the extra key/value pair becomes its own field, here bizScene=social.
                if ("Record".equals(h.get("_field_arg1"))) {
                    hit = h;
                }
            }
            Thread.sleep(20);
        }
        assertEquals("social", hit.get("bizScene"));
        assertEquals("start", hit.get("_field_arg2"));
    }

    /** A failing tracker in the chain neither stops the others nor reaches the caller. */
    @Test
    public void chainSurvivesAFailingTracker() {
        List<String> seen = new ArrayList<>();
        Tracker failing = new Tracker() {
            @Override
            protected void guardedSendActionBegin(String action) {
                throw new IllegalStateException(action);
            }
        };
        Tracker recording = new Tracker() {
            @Override
            protected void guardedSendActionBegin(String action) {
                seen.add(action);
            }
        };
        // The chain is recording, then failing, so failing has no next tracker.
        recording.setNext(failing);
        // Calling the failing tracker directly must not throw to the caller, and with no next
        // tracker "ignored" never reaches the recording one.
        failing.sendActionBegin("ignored");
        // Recording sees "export" first, then passes it on to failing, whose exception must be
        // swallowed; seen ends up holding only "export".
        recording.sendActionBegin("export");
        assertEquals(List.of("export"), seen);
    }

    /** A message whose detail can't be made is sent with the generic detail and the failure. */
    @Test
    public void messageDetailFailureIsReported() {
        List<Object[]> sent = new ArrayList<>();
        Tracker tracker = new Tracker() {
            @Override
            protected void guardedSendMessage(String code, String id, Throwable throwable, String detail) {
                sent.add(new Object[]{code, detail, throwable});
            }
        };
        IllegalStateException failure = new IllegalStateException();
        // The detail supplier throws, so the tracker must still send the message, with
        // ERROR_DETAIL_GEN as its detail and the supplier's exception as its throwable.
        tracker.sendMessage("EXPORT", null, () -> {
            throw failure;
        });
        assertEquals(Tracker.ERROR_DETAIL_GEN, sent.get(0)[1]);
        assertSame(failure, sent.get(0)[2]);
    }

    /** A failed video import is committed as an alarm of the import monitor point. */
    @Test
    public void videoImportFailureIsAlarmed() {
        // The failure lands as an AppMonitor record under monitor point "Video_Import" and module
        // "Page_TaoPai", with success stored as false.
        TPAppMonitorUtil.commitVideoImportFail("no track", "ctx");
        AppMonitor.Record record = null;
        for (AppMonitor.Record r : AppMonitor.getRecords()) {
            if ("Video_Import".equals(r.monitorPoint)) {
                record = r;
            }
        }
        assertEquals("Page_TaoPai", record.module);
        assertEquals(false, record.values.get("success"));
    }
}
