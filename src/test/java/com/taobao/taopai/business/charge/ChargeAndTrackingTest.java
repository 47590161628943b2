/*
 * Robolectric tests that a charge report and cover-upload failures reach analytics and the app
 * monitor. setUp initialises UTQueueHandler so hits are queued; awaitHit idles until a pending hit
 * with the given arg1 appears and returns it. The app monitor's records are read straight from
 * AppMonitor's list, newest last.
 */
package com.taobao.taopai.business.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.analytics.core.handler.UTQueueHandler;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.business.module.upload.PosterErrorConsumer;
import com.taobao.taopai.business.module.upload.UploadServiceTest;
import com.taobao.taopai.business.module.upload.UploaderTask;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.uploader.export.TaskError;
import com.ut.mini.UTAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

@RunWith(RobolectricTestRunner.class)
public class ChargeAndTrackingTest {

    @Before
    public void setUp() {
        UTQueueHandler.getInstance().init();
    }

    /** A charge report of a composed video reaches analytics as one count of basic_shoot. */
    @Test
    public void chargeReportReachesAnalytics() {
        // One composed video, of content type "video", is reported for billing.
        TpBillingHelper.chargeReport("video");
        Map<String, String> hit = awaitHit("tp_charge");
        assertEquals("basic_shoot", hit.get("funId"));
        assertEquals("video", hit.get("contentType"));
        assertEquals("1", hit.get("composeCount"));
    }

    /** A failed cover upload is tracked with its timing and alarmed with code 3 and the uploader's code; a cancel with 0. */
    @Test
    public void posterUploadFailuresAreTrackedByKind() {
        ShareVideoInfo info = new ShareVideoInfo();
        info.bizScene = "publish";
        TaskError taskError = new TaskError();
        taskError.code = "FILE_NOT_FOUND";
        taskError.info = "no file";
        // The consumer reports a failed upload of cover.jpg for this share info; the third
        // argument is null here.
        new PosterErrorConsumer(info, "cover.jpg", null)
                .accept(new UploaderTaskException(UploaderTask.newImage().get(), taskError));
        // The failure hit carries the share info's bizScene and the TaskError's info as errorMsg.
        Map<String, String> hit = awaitHit("Page_Taopai_upload_cover-failed");
        assertEquals("publish", hit.get("bizScene"));
        assertEquals("no file", hit.get("errorMsg"));
        // A CancellationException is handled as a cancel, recorded apart from the failure.
        new PosterErrorConsumer(info, "cover.jpg", null).accept(new CancellationException());

        // The failure record is second to last and the cancel record last, in the order the two
        // consumers ran.
        List<AppMonitor.Record> records = AppMonitor.getRecords();
        Map<String, Object> failed = records.get(records.size() - 2).values;
        assertEquals("3", failed.get("errorCode"));
        // errorMsg is exactly " : FILE_NOT_FOUND", with the uploader's code after the separator.
        assertEquals(" : FILE_NOT_FOUND", failed.get("errorMsg"));
        Map<String, Object> cancelled = records.get(records.size() - 1).values;
        assertEquals("0", cancelled.get("errorCode"));
        assertEquals("onCancel", cancelled.get("errorMsg"));
    }

    private static Map<String, String> awaitHit(String arg1) {
        // A one-element array lets the lambda store the hit it finds.
        Map<String, String>[] found = new Map[1];
        // idleUntil repeats the check until it returns true; each pass scans every pending hit and
        // keeps the last match.
        UploadServiceTest.idleUntil(() -> {
            for (Map<String, String> hit : UTAnalytics.getInstance().getPendingHits()) {
                if (arg1.equals(hit.get("_field_arg1"))) {
                    found[0] = hit;
                }
            }
            return found[0] != null;
        });
        assertTrue(found[0] != null);
        return found[0];
    }
}
