package com.alibaba.analytics.core.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alimm.Maigc.Android.launch.task.UTTaskApplication;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hits sent through UT's tracker go through the UT queue handler, one at a time in order, and are uploaded to the
 * address that the sip strategy picks; a server on this machine stands for the upload server.
 */
@RunWith(RobolectricTestRunner.class)
public class UTUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void send(String mark) {
        UTAnalytics.getInstance().getDefaultTracker().send(new UTHitBuilders.UTHitBuilder().setProperty("mark", mark).build());
    }

    /** The marks of the hits in one upload, in the order received. */
    private static List<String> receive(ServerSocket server) throws Exception {
        List<String> marks = new ArrayList<>();
        try (Socket socket = server.accept();
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String mark = Uri.parse("?" + line).getQueryParameter("mark");
                if (mark != null) {
                    marks.add(mark);
                }
            }
        }
        return marks;
    }

    /** Waits until the hit of that mark has been through the queue and waits for an upload. */
    private static boolean waitPending(String mark) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Map<String, String> hit : UTAnalytics.getInstance().getPendingHits()) {
                if (mark.equals(hit.get("mark"))) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @After
    public void stopUploads() {
        OrangeConfig.getInstance().updateConfig(SampleSipListener.NAMESPACE, new HashMap<>());
    }

    @Test
    public void queuedHitsAreUploadedInOrderOnceSampled() throws Exception {
        UTAnalytics.getInstance().setAppApplicationInstance(app, new UTTaskApplication());
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            Map<String, String> config = new HashMap<>();
            config.put(TnetSipManager.TAG_STATIC_TNET_HOST_PORT, "127.0.0.1:" + server.getLocalPort());
            config.put(SampleSipListener.KEY_SIP_SAMPLE, "0");
            OrangeConfig.getInstance().updateConfig(SampleSipListener.NAMESPACE, config);

            // not sampled: no strategy, the hits wait
            send("a");
            send("b");
            assertTrue(waitPending("b"));
            assertTrue(waitPending("a"));
            assertEquals(0, TnetSipManager.getInstance().getSipSampleType());

            // sampled from now on: the next upload carries all waiting hits, in the order sent
            config.put(SampleSipListener.KEY_SIP_SAMPLE, "10000");
            OrangeConfig.getInstance().updateConfig(SampleSipListener.NAMESPACE, config);
            send("c");
            List<String> marks = receive(server);
            assertEquals(List.of("a", "b", "c"), marks.subList(marks.size() - 3, marks.size()));
            assertEquals(1, TnetSipManager.getInstance().getSipSampleType());
        }
    }

    @Test
    public void addressServiceIpsFailOverAfterThreeFailures() throws Exception {
        UTAnalytics.getInstance().setAppApplicationInstance(app, new UTTaskApplication());
        // the launch hit has been through the queue once this has
        send("sync");
        assertTrue(waitPending("sync"));
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            Map<String, String> config = new HashMap<>();
            // nothing listens on 127.0.0.2 at that port
            config.put(SipStrategyList.KEY_IPS, "127.0.0.2,127.0.0.1");
            config.put(SipStrategyList.KEY_PORT, String.valueOf(server.getLocalPort()));
            config.put(SampleSipListener.KEY_AMDC_SIP_SAMPLE, "10000");
            OrangeConfig.getInstance().updateConfig(SampleSipListener.NAMESPACE, config);

            send("f1");
            send("f2");
            send("f3");
            assertTrue(waitPending("f3"));
            assertEquals(2, TnetSipManager.getInstance().getSipSampleType());
            assertEquals(2, TnetSipManager.getInstance().getAmdcSipNumber());

            send("ok");
            List<String> marks = receive(server);
            assertEquals(List.of("f1", "f2", "f3", "ok"), marks.subList(marks.size() - 4, marks.size()));
            for (int i = 0; i < 200 && !UTAnalytics.getInstance().getPendingHits().isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertTrue(UTAnalytics.getInstance().getPendingHits().isEmpty());
        }
    }
}
