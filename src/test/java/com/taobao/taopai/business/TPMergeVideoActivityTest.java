/*
 * Robolectric tests of the merge-video page, which takes the document the edit page produced and
 * returns the workflow's result. Each test builds a one-clip project with mergeOf and launches the
 * page from a merge URL whose query picks a plain return, a sync upload or a publish. It then
 * waits for the page to finish or to show its error, and inspects the result Intent or the
 * on-screen Snackbar. freshWorkflow releases the workflow controller before each test, so every
 * launch starts its flow from that test's own URL.
 */
package com.taobao.taopai.business;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TPMergeVideoActivityTest {
    /**
     * TemporaryFolder gives each test its own directory for the clip and cover files, removed once
     * the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshWorkflow() {
        // The workflow controller is reached through static calls, so it is released before each
        // test rather than carried over from the last one.
        TPControllerInstance.release();
    }

    /** An unedited clip with a red first frame, as the edit page hands it on. */
    private Intent mergeOf(File clip, String url) throws Exception {
        // The clip only has to exist with some bytes; its frame and duration come from the
        // retriever shadow below, keyed by this path.
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The DataSource built from the same absolute path is the key the shadow matches when the
        // page opens this file.
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        // Duration is given as a string in milliseconds: 2000 ms, the same 2 s as the 2_000_000 µs
        // clip added to the project below.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        // One clip at index 0, 2,000,000 µs long; the original video path set next is the same
        // file.
        ProjectCompat.addClip(project, 0, clip.getAbsolutePath(), 2_000_000);
        ProjectCompat.setOrgVideoPath(project, clip.getAbsolutePath());
        // The document travels in the "taopai_document" extra; the project only wraps it.
        return Start.intent(url).putExtra("taopai_document", document);
    }

    @Test
    public void anUneditedClipIsTakenAsItIsWithACoverFromItsFirstFrame() throws Exception {
        File clip = folder.newFile("in.mp4");
        // No sync_upload here, so the result is built from local files, with return_page=publish.
        Activity page = Start.launch(mergeOf(clip, "http://h5.m.taobao.com/taopai/merge_video.html?biz_scene=test&return_page=publish")).get();
        // The page finishes itself once its result is set, so the test waits for isFinishing
        // before reading the result.
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // The returned video is the input clip's own path.
        assertEquals(clip.getAbsolutePath(), result.getStringExtra("videoURL"));
        // coverImage names a file on disk; decodeFile returns null if that file is missing or is
        // not an image.
        Bitmap cover = BitmapFactory.decodeFile(result.getStringExtra("coverImage"));
        assertNotNull(cover);
        // the frame's colour, give or take the JPEG's rounding
        int pixel = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        // Pure red is (255, 0, 0); these bounds accept up to 15 levels of drift in each channel.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    @Test
    public void aFailedPublishShowsTheRetrySnackbarAndItsRetrySubmitsAgain() throws Exception {
        // the workflow's publish with a cover whose file is missing: its upload fails
        File clip = folder.newFile("in.mp4");
        // The cover path points into the temp folder at a file that is never created.
        Activity page = Start.launch(mergeOf(clip, "http://h5.m.taobao.com/taopai/merge_video.html?scene=defaultpublish&biz_scene=test"
                + "&sync_upload=true&sync_publish=true&cover_image_path=" + new File(folder.getRoot(), "gone.jpg").getAbsolutePath())).get();
        String message = page.getString(R.string.taopai_publish_error);
        // shown returns the last view showing the message, so the Snackbar is on screen before the
        // page's state is checked.
        waitFor(() -> shown(page, message) != null);
        View first = shown(page, message);
        // A failed publish keeps the page open rather than finishing it with a result.
        assertFalse(page.isFinishing());

        // its retry submits again, which fails again: a new Snackbar
        TextView retry = page.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(page.getString(R.string.taopai_publish_retry), retry.getText().toString());
        retry.performClick();
        // The retry fails the same way, so the wait passes only once a message view other than the
        // first one is showing.
        waitFor(() -> shown(page, message) != null && shown(page, message) != first);
        View second = shown(page, message);
        assertNotNull(second);
        // assertNotSame compares identity, which shows a new Snackbar rather than the first one
        // still up.
        assertNotSame(first, second);
    }

    @Test
    public void aPublishWithItsCoverSetPostsThatCoverFile() throws Exception {
        File clip = folder.newFile("in.mp4");
        File cover = folder.newFile("cover.jpg");
        // The cover's bytes are only compared byte for byte below, so they need not form a real
        // JPEG.
        Files.write(cover.toPath(), "jpeg".getBytes());
        Activity page = Start.launch(mergeOf(clip, "http://h5.m.taobao.com/taopai/merge_video.html?scene=defaultpublish&biz_scene=test"
                + "&sync_upload=true&sync_publish=true&cover_image_path=" + cover.getAbsolutePath())).get();
        // With sync_upload and sync_publish the page finishes only after both upload and publish
        // have returned.
        waitFor(page::isFinishing);

        Intent result = shadowOf(page).getResultIntent();
        // videoCoverPath echoes the local cover path from the URL, while coverUrl is where the
        // uploaded copy went.
        assertEquals(cover.getAbsolutePath(), result.getStringExtra("videoCoverPath"));
        // coverUrl is a URI whose path part names a local file here; its bytes must equal the
        // cover's.
        File posted = new File(android.net.Uri.parse(result.getStringExtra("coverUrl")).getPath());
        assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(posted.toPath()));
        assertNotNull(result.getStringExtra("videoId"));
    }

    @Test
    public void aSyncUploadReturnsTheUploadedVideosAddressAndFileId() throws Exception {
        File clip = folder.newFile("in.mp4");
        // biz_code=svideo is the upload's business code; with sync_upload the result carries the
        // uploaded file's address and id.
        Activity page = Start.launch(mergeOf(clip, "http://h5.m.taobao.com/taopai/merge_video.html?biz_scene=test"
                + "&return_page=publish&sync_upload=true&biz_code=svideo")).get();
        waitFor(page::isFinishing);

        Intent result = shadowOf(page).getResultIntent();
        // fileURL's path names the uploaded copy, which must hold exactly the clip's bytes.
        File uploaded = new File(android.net.Uri.parse(result.getStringExtra("fileURL")).getPath());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(uploaded.toPath()));
        // The uploaded file is named by its id plus an extension, e.g. "abc.mp4" for fileId "abc",
        // so its name starts with the id and a dot.
        assertTrue(uploaded.getName().startsWith(result.getStringExtra("fileId") + "."));
    }

    @Test
    public void theSyncUploadOfTheSharedVideoIsTrackedWithItsAddressAndFileId() throws Exception {
        File clip = folder.newFile("in.mp4");
        ShareVideoInfo share = new ShareVideoInfo();
        share.mLocalVideoPath = clip.getAbsolutePath();
        share.mUploadVideoBizCode = "svideo";
        // The share info in tp_share_info names the same clip and biz code as the URL.
        Activity page = Start.launch(mergeOf(clip, "http://h5.m.taobao.com/taopai/merge_video.html?biz_scene=test"
                + "&return_page=publish&sync_upload=true&biz_code=svideo").putExtra("tp_share_info", share)).get();
        waitFor(page::isFinishing);

        Intent result = shadowOf(page).getResultIntent();
        String tracked = null;
        // Tracking is written to the log; the loop keeps overwriting tracked, so the last
        // successful uploadVideo line wins.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("\"action\":\"uploadVideo\",\"status\":\"succeed\"")) {
                tracked = item.msg;
            }
        }
        // The tracked line is the assert's message, so a failure prints the JSON; its videoUrl and
        // fileId must match the result's.
        assertTrue(tracked, tracked.contains("\"videoUrl\":\"" + result.getStringExtra("fileURL") + "\""));
        assertTrue(tracked, tracked.contains("\"fileId\":\"" + result.getStringExtra("fileId") + "\""));
    }

    /** The view of the page that shows the text, if any. */
    private static View shown(Activity page, String text) {
        // Every view under the decor whose text contains the message is collected; the last match
        // is returned, or null if there is none.
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }
}
