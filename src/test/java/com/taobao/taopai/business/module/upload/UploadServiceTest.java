/*
 * Exercises the upload service and the page-level upload observable under Robolectric. Before each
 * test, setUp writes a zero-filled video and a small cover into the cache directory and records
 * every local broadcast on the service's four progress and result actions. The service tests
 * resolve the service through its manifest action and start it. They then poll the main looper
 * until a result broadcast arrives and compare each uploaded file by reading the file its returned
 * URL points at. The observable test instead watches the callback's events and the fields filled
 * on the ShareVideoInfo.
 */
package com.taobao.taopai.business.module.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * LocalBroadcastManager.sendBroadcast delivers on the main looper, so this list only grows
     * while a test idles that looper.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private File video;
    private File cover;

    @Before
    public void setUp() throws Exception {
        video = new File(app.getCacheDir(), "clip.mp4");
        // 300 * 1024 = 307200 zero bytes.
        Files.write(video.toPath(), new byte[300 * 1024]);
        cover = new File(app.getCacheDir(), "cover.jpg");
        Files.write(cover.toPath(), "jpeg".getBytes());
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"progress.video", "progress.cover", "result.success", "result.fail"}) {
            filter.addAction("com.taobao.taopai.service.upload." + action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** The service, found by its action in the manifest, uploads video and cover and broadcasts progress, then both URLs. */
    @Test
    public void uploadsVideoAndCover() throws Exception {
        // The returned instance lets the test check afterwards that the service stopped itself.
        UploadService service = start(video.getPath(), cover.getPath());
        Intent result = awaitResult();
        assertEquals("com.taobao.taopai.service.upload.result.success", result.getAction());
        // The returned URLs point at local files here, so each upload is checked by reading its
        // bytes back.
        assertArrayEquals(Files.readAllBytes(video.toPath()), read(result.getStringExtra("videoUrl")));
        assertArrayEquals(Files.readAllBytes(cover.toPath()), read(result.getStringExtra("coverUrl")));
        // Video progress must reach 100 at some point, while the cover's first progress broadcast
        // must be 0.
        assertTrue(progress("video").contains(100));
        assertEquals(0, (int) progress("cover").get(0));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A missing file fails the upload: the fail broadcast carries the uploader's error. */
    @Test
    public void missingFileFails() {
        // The video file was never written, and no cover path is given.
        start(new File(app.getCacheDir(), "gone.mp4").getPath(), null);
        Intent result = awaitResult();
        assertEquals("com.taobao.taopai.service.upload.result.fail", result.getAction());
        // The error text doubles as the assertion message, so a failure shows what the uploader
        // reported.
        assertTrue(result.getStringExtra("Error"), result.getStringExtra("Error").contains("UploaderTaskException"));
    }

    /** The page's video upload keeps the uploaded URL, file id and status on the info and tells its callback. */
    @Test
    public void videoObservableFillsTheInfo() {
        ShareVideoInfo info = new ShareVideoInfo();
        info.mLocalVideoPath = video.getPath();
        info.mUploadVideoBizCode = "svideo";
        List<String> events = new ArrayList<>();
        UploadObservables.UploadCallback callback = new UploadObservables.UploadCallback() {
            public void onVideoStart() { events.add("start"); }
            public void onCoverStart() { events.add("coverStart"); }
            public void onVideoProgress(int progress) { events.add("progress " + progress); }
            public void onVideoError(Throwable throwable) { events.add("error"); }
            public void onCoverProgress(int progress) { events.add("coverProgress"); }
            public void onCoverError(Throwable throwable) { events.add("coverError"); }
            public void onVideoUploadCompleted(String videoUrl, String coverUrl) { events.add("done " + videoUrl + " " + coverUrl); }
            public void onCoverUploadCompleted(String coverUrl) { events.add("coverDone"); }
        };
        List<ShareVideoInfo> done = new ArrayList<>();
        // Completion is seen only through done, which idleUntil polls while running the main
        // looper.
        UploadObservables.videoObservable(info, callback).subscribe(value -> done.add(value));
        idleUntil(() -> !done.isEmpty());
        assertEquals(ShareVideoInfo.STATUS_SUCCESS, info.mUploadStatus);
        // The uploaded copy is named after its file id followed by an extension, so its name
        // starts with fileId and a dot.
        assertTrue(new File(Uri.parse(info.fileUrl).getPath()).getName().startsWith(info.fileId + "."));
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress 100"));
        // No cover was set, so the callback's cover URL is null, which concatenates as the text
        // null.
        assertEquals("done " + info.fileUrl + " null", events.get(events.size() - 1));
    }

    private UploadService start(String videoPath, String coverPath) {
        // setPackage limits resolution to this app, so only its own manifest entry can match.
        Intent intent = new Intent("com.taobao.taopai.service.upload.video").setPackage(app.getPackageName())
                .putExtra("filePath", videoPath).putExtra("bizcode", "svideo").putExtra("coverImage", coverPath);
        // Fails here if the manifest does not map the action to UploadService.
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertEquals(UploadService.class.getName(), resolved.serviceInfo.name);
        // create() and then startCommand with flags 0 and start id 1, as the system would start
        // the service.
        return Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1).get();
    }

    private Intent awaitResult() {
        // Returns the first result broadcast, success or fail, once any has arrived.
        idleUntil(() -> broadcasts.stream().anyMatch(i -> i.getAction().contains(".result.")));
        return broadcasts.stream().filter(i -> i.getAction().contains(".result.")).findFirst().get();
    }

    private List<Integer> progress(String kind) {
        List<Integer> values = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("progress." + kind)) {
                // -9 is the default, which no real progress value matches.
                values.add(intent.getIntExtra("progress", -9));
            }
        }
        return values;
    }

    private static byte[] read(String url) throws Exception {
        return Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
    }

    public static void idleUntil(BooleanSupplier done) {
        // Polls for up to 10 s of wall time. Each round runs the main looper's ready work, then
        // sleeps 2 ms so work on other threads can move on. The assertion fails the test once the
        // deadline passes.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
