/*
 * Robolectric tests of the local-video clip page. A fake MediaStore provider, Videos, together
 * with the media extractor and media player shadows, describes a temporary file as an 8 s 720x1280
 * AVC video. clipPage launches the page with that video picked and a preset range, then supplies
 * the preview surface itself. The tests check that the chosen range, ratio and zoom reach the next
 * page's intent, that a video id the provider cannot resolve shows a failure while the page stays
 * open, and that a file with no video shows a not-found toast.
 */
package com.taobao.taopai.business.record.videopicker;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alimm.Maigc.Android.ReadOnlyProvider;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ClipLocalVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media store: video 1 is the picked file; it knows no other. */
    public static final class Videos extends ReadOnlyProvider {
        /**
         * Set by clipPage before each launch. The field is static because Robolectric creates the
         * provider instance from the class.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has a single DATA column. A row is added only for id 1, so any other id,
            // such as 2 in aClipThatCannotBeCutShowsTheFailureAndStays, gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            if ("1".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
    }

    @Before
    public void mediaStore() {
        // Clears any workflow graph left by an earlier test, then installs Videos under the
        // MediaStore authority and grants video read permission.
        TPControllerInstance.release();
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** The clip page as the video picker opens it: an 8 s 720x1280 video of the media store (id 1 or 2). */
    private ClipLocalVideoActivity clipPage(long mediaId) throws Exception {
        // TemporaryFolder.newFile fails if the file already exists, so clipPage can run only once
        // per test. The file itself stays empty; its media facts come from the shadows below.
        File video = folder.newFile("picked.mp4");
        Videos.path = video.getAbsolutePath();
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
        // KEY_DURATION is in microseconds, so 8_000_000 is 8 s, matching the 8000 ms given to the
        // player shadow and to VideoInfo.
        format.setLong(MediaFormat.KEY_DURATION, 8_000_000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getAbsolutePath()), format, new byte[]{1, 2, 3, 4});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoInfo info = new VideoInfo(video.getAbsolutePath());
        info.setWidth(720);
        info.setHeight(1280);
        info.setDuration(8000);
        info.videoId = mediaId;
        ArrayList<VideoInfo> picked = new ArrayList<>();
        picked.add(info);
        // The preset points select 1000 to 4000 ms, a 3 s range of the 8 s video.
        Intent intent = Start.intent("http://h5.m.taobao.com/taopai/clip.html?biz_scene=test&max_import_duration=5")
                .putExtra("taopai_clip_local_video_info", picked)
                .putExtra("clip_preset_point", new long[]{1000, 4000});
        ClipLocalVideoActivity page = (ClipLocalVideoActivity) Start.launch(intent).get();
        // the host's part: the preview's surface is ready
        page.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Runs the work that the surface callback posted, so playback can begin before the page is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void thePickedRangeIsCutInTheRatioAndZoomChosenAndHandedOn() throws Exception {
        ClipLocalVideoActivity page = clipPage(1);
        // it plays: its button shows pause
        ImageView playback = page.findViewById(R.id.fl_clip_control_imageview);
        // Playback starts asynchronously, so the button's drawable is polled until it comes from
        // the pause resource.
        waitFor(() -> playback.getDrawable() != null
                && shadowOf(playback.getDrawable()).getCreatedFromResId() == R.drawable.taopai_editor_playback_btn_pause);
        assertEquals(R.drawable.taopai_editor_playback_btn_pause, shadowOf(playback.getDrawable()).getCreatedFromResId());
        // 9:16 to 1:1
        page.findViewById(R.id.img_clip_scope).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // two fingers spread to 1.5 times their distance: the preview zooms in by as much
        View texture = page.findViewById(R.id.texture_view);
        // The texture's width before the pinch, taken after the ratio switch has settled.
        int width = texture.getLayoutParams().width;
        assertTrue(width > 0);
        View pane = page.findViewById(R.id.scrollView);
        // The finger spacing goes from 100 to 150 px, a factor of 1.5, so the texture's width must
        // grow to width * 3 / 2, within 1 px of rounding.
        pinch(pane, MotionEvent.ACTION_POINTER_DOWN, 100);
        pinch(pane, MotionEvent.ACTION_MOVE, 150);
        assertEquals(width * 3 / 2, texture.getLayoutParams().width, 1);
        // the right handle dragged to 1.5 s: the range keeps its 3 s
        View seekLine = page.findViewById(R.id.clip_seeklinelayout);
        // The drag starts at 4000 ms, on the right handle of the 1000 to 4000 ms range, and moves
        // to 1500 ms, which would leave only 0.5 s. The page answers with the 3 s minimum toast.
        drag(seekLine, MotionEvent.ACTION_DOWN, 4000);
        drag(seekLine, MotionEvent.ACTION_MOVE, 1500);
        drag(seekLine, MotionEvent.ACTION_UP, 1500);
        assertEquals(page.getString(R.string.taopai_video_cut_not_support_min_3), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.img_ok).performClick();
        // The cut runs asynchronously. peekNextStartedActivity leaves the intent in place for the
        // getNextStartedActivity call below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The refused drag left the range at 1000 to 4000 ms.
        assertArrayEquals(new long[]{1000, 4000}, next.getLongArrayExtra("clip_output_point"));
        assertTrue(new File(next.getStringExtra("clip_output_path")).length() > 0);
        DefaultTixelDocument cut = (DefaultTixelDocument) next.getSerializableExtra("taopai_document");
        // The handed-on document must have aspect-ratio mode 2 and a square canvas with positive
        // sides.
        assertEquals(2, ProjectCompat.getAspectRatioMode(new DefaultProject(cut)));
        assertEquals(cut.getWidth(), cut.getHeight());
        assertTrue(cut.getWidth() > 0);
    }

    private static void pinch(View view, int action, float distance) {
        // Builds a two-pointer event with ids 0 and 1. The first pointer stays at the origin and
        // the second sits distance px to its right, so the finger spacing equals distance.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = distance;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A touch on the seek line at the time of the 8 s clip. */
    private static void drag(View seekLine, int action, long timeMs) {
        // Maps a time on the 8 s video linearly onto the seek line's width; for an 800 px line,
        // 4000 ms lands at x = 400. The touch is placed at half the line's height.
        float x = seekLine.getWidth() * timeMs / 8000f;
        seekLine.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekLine.getHeight() / 2f, 0));
    }

    @Test
    public void aClipThatCannotBeCutShowsTheFailureAndStays() throws Exception {
        // Media id 2 has no row in Videos.
        ClipLocalVideoActivity page = clipPage(2);
        page.findViewById(R.id.img_ok).performClick();
        // Only the first 10 characters of the message, formatted with codes 0 and 0, are looked
        // for; shown() matches any view text that contains them.
        String failure = page.getString(R.string.taopai_clip_failure_with_code, 0, 0).substring(0, 10);
        waitFor(() -> shown(page, failure));

        assertTrue(shown(page, failure));
        // After the failure the page stays open and starts no other activity.
        assertFalse(page.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFileThatIsNoVideoShowsThatNoVideoWasFound() throws Exception {
        File file = folder.newFile("notes.mp4");
        // The file holds plain text, and no track is registered for it with the extractor shadow.
        Files.write(file.toPath(), "no video".getBytes());
        // This page gets the file through video_path in the URL rather than through a picked-video
        // list.
        Activity page = Start.launch(Start.intent("http://h5.m.taobao.com/taopai/clip.html?biz_scene=test&video_path=" + file.getAbsolutePath())).get();
        String message = page.getString(R.string.taopai_not_found_target_video);
        waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static boolean shown(Activity page, String text) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views anywhere under the decor view
        // whose text contains the string, ignoring case.
        ArrayList<View> views = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return !views.isEmpty();
    }
}
