/*
 * Exercises the cover page: thumbnail frames on a timeline, an album picker, and a looping video
 * preview for the iHome scene. launchWithSixFrames builds a project of one clip and points it at a
 * snapshot file. It registers six solid-colour frames for that file with
 * ShadowMediaMetadataRetriever and launches the page, storing it in coverPage. In each flow, the
 * chosen cover comes back in the coverPath extra of a RESULT_OK result. The iHome flag must be set
 * before the launch helper runs.
 */
package com.taobao.taopai.business;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoCoverActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by launchWithSixFrames to the launched page; it stays null until that helper has run.
     */
    private Activity coverPage;

    @Test
    public void theFramePickedOnTheTimelineIsSavedAndItsPathReturned() throws Exception {
        launchWithSixFrames();
        Activity activity = coverPage;
        RecyclerView covers = activity.findViewById(R.id.rv_taopai_share_cover_covers);
        assertEquals(6, covers.getAdapter().getItemCount());
        // Thumbnails load asynchronously, so the test waits until the third row is bound and its
        // image holds a drawable before clicking it.
        waitFor(() -> covers.findViewHolderForAdapterPosition(2) != null
                && ((android.widget.ImageView) covers.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.img_taopai_share_covers_current_cover)).getDrawable() != null);

        covers.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_taopai_share_covers_current_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_taopai_share_confirm_cover).performClick();
        // Saving the cover is asynchronous. Waiting for isFinishing ensures the result has been
        // set before it is read.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String coverPath = shadowOf(activity).getResultIntent().getStringExtra("coverPath");
        Bitmap cover = BitmapFactory.decodeFile(coverPath);
        assertNotNull(cover);
        // the third frame's colour, give or take the JPEG's rounding
        int pixel = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        // Position 2 is the frame registered at 666_000, the third colour, BLUE. The saved file's
        // centre pixel must therefore be nearly pure blue, with blue above 240 and red and green
        // below 16.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
    }

    @Test
    public void anImagePickedFromTheAlbumIsTheCoverAndAPathThatIsNoFileIsIgnored() throws Exception {
        launchWithSixFrames();
        Activity activity = coverPage;
        activity.findViewById(R.id.fl_taopai_share_select_local_cover_img).performClick();
        // The album button starts the picker for a result, and this same intent is used below to
        // deliver two results back to the page.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File image = folder.newFile("cover.jpg");
        // One byte makes cover.jpg a real, non-empty file, unlike gone.jpg, which is never
        // created.
        Files.write(image.toPath(), new byte[]{1});

        ArrayList<String> missing = new ArrayList<>();
        missing.add(new File(folder.getRoot(), "gone.jpg").getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", missing));
        // A picked path with no file behind it is ignored, so the local-photo button stays
        // unselected.
        assertFalse(activity.findViewById(R.id.imgbtn_taopai_share_select_local_photo_file).isSelected());

        ArrayList<String> picked = new ArrayList<>();
        picked.add(image.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        activity.findViewById(R.id.btn_taopai_share_confirm_cover).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // An album pick is returned by the picked file's own path, not as a newly written copy.
        assertEquals(image.getPath(), shadowOf(activity).getResultIntent().getStringExtra("coverPath"));
    }

    @Test
    public void theIHomeSceneLoopsTheVideoInPlaceOfTheStillCover() throws Exception {
        // Must be set before launchWithSixFrames, which reads it to add the iHome biz_scene extra.
        iHome = true;
        launchWithSixFrames();
        android.widget.VideoView preview = coverPage.findViewById(R.id.video_taopai_share_current_select_cover_frame);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(android.view.View.VISIBLE, preview.getVisibility());
        // The preview must be visible, set to the very snapshot path the project reported during
        // setup, and started.
        assertEquals(snapshotPath, shadowOf(preview).getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(preview).getCurrentVideoState());
    }

    /**
     * JUnit creates a new instance for each test, so this is false in every test except the iHome
     * one.
     */
    private boolean iHome;
    /**
     * Path of the project's snapshot video, kept from setup for the iHome check.
     */
    private String snapshotPath;

    private void launchWithSixFrames() throws Exception {
        File clip = folder.newFile("in.mp4");
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[]{1, 2, 3, 4});
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        ProjectCompat.addClip(project, 0, clip.getAbsolutePath(), 2_000_000);
        // the page plays the project's snapshot, kept in the session's project folder: each thumbnail
        // time of the 2 s clip (6 frames, 333 ms apart) gets a frame of its own colour
        project.setProjectDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "taopai"));
        // blockingGet waits for the snapshot track, so its path is known before frames are
        // registered against it.
        snapshotPath = project.getSnapshotVideoTrack().blockingGet().getPath();
        DataSource snapshot = DataSource.toDataSource(snapshotPath);
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        for (int i = 0; i < colours.length; i++) {
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            // Frame times are 333_000 * i: 0, 333_000, 666_000 up to 1_665_000, one for each of
            // the six thumbnails.
            ShadowMediaMetadataRetriever.addFrame(snapshot, 333_000L * i, frame);
        }
        Intent intent = Start.intent("http://h5.m.taobao.com/taopai/share_video_cover.html?biz_scene=test");
        intent.putExtra("taopai_document", document);
        if (iHome) {
            intent.putExtra("biz_scene", "iHome");
        }

        Activity activity = Start.launch(intent).get();
        coverPage = activity;
    }
}
