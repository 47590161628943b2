/*
 * Drives the video edit page against a 10 s fake clip, using Start and Robolectric shadows. launch
 * registers the clip with the media shadows and builds a 540x960 project holding it. It then
 * starts the page with the document and the clip path. idle, tool and drag play the hub: they let
 * the delayed bars return, find a tool by its tag, and move a seek line by touch. Each test must
 * set controller, because closePage tears it down. TPControllerInstance is released first, so no
 * session state is shared between tests. Results are read from the session's project, the started
 * intents and local broadcasts.
 */
package com.taobao.taopai.business;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.videomerge.VideoMergeService;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video edit page (social_preview.html) on a 10 s clip: its hub's tools, apply and cancel,
 * and where done goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialVideoPreviewActivityRefactorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by launch; the message test adds a frame for this file after launching.
     */
    private File clip;

    /**
     * The page that closePage tears down, so every test must assign it, directly or through
     * launch.
     */
    private ActivityController<? extends Activity> controller;

    @Before
    public void freshWorkflow() {
        TPControllerInstance.release();
    }

    @After
    public void closePage() {
        // the page's end releases the editor customizer that the next page would reuse
        controller.pause().stop().destroy();
    }

    /**
     * query is appended as is to the page address, so when it is not empty it must begin with an
     * ampersand.
     */
    private SocialVideoPreviewActivityRefactor launch(String query) throws Exception {
        clip = folder.newFile("in.mp4");
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[]{1, 2, 3, 4});
        // The metadata duration is in milliseconds, so "10000" is the same 10 s that addClip is
        // given as 10_000_000.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // the player plays whatever the project's joined clip is
        ShadowMediaPlayer.setMediaInfoProvider(any -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        DefaultTixelDocument document = new DefaultTixelDocument(null);
        DefaultProject project = new DefaultProject(document);
        ProjectCompat.setVideoSize(project, 540, 960);
        ProjectCompat.addClip(project, 0, clip.getAbsolutePath(), 10_000_000);
        Intent intent = Start.intent("http://h5.m.taobao.com/taopai/social_preview.html?biz_scene=test" + query);
        intent.putExtra("taopai_document", document);
        // the clip page hands its cut video on so
        intent.putExtra("clip_output_path", clip.getAbsolutePath());
        controller = Start.launch(intent);
        return (SocialVideoPreviewActivityRefactor) controller.get();
    }

    private static void idle() {
        // the hub's bars come back 300 ms after a tool closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The hub's tool of the group (a panel) or of the page it opens. */
    private static View tool(Activity activity, String name) {
        // Only direct children of the toolset are searched, matched by their tag. null means there
        // is no tool of that name, which the assertNotNull checks depend on.
        ViewGroup toolset = activity.findViewById(R.id.ly_taopai_toolset);
        for (int i = 0; i < toolset.getChildCount(); i++) {
            if (name.equals(toolset.getChildAt(i).getTag())) {
                return toolset.getChildAt(i);
            }
        }
        return null;
    }

    private static void drag(SeekLineLayout line, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // One down, one move and one up, all with the same timestamp and at y = 10. This is a
        // single-step drag with no points in between, followed by an idle so the layout's reaction
        // settles.
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        line.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    private static VideoTrack firstClip(Project project) {
        // The first video track of the session document, the clip whose path and out point the
        // tests read.
        return ProjectCompat.findFirstVideoTrack(project.getDocument());
    }

    @Test
    public void aClipGivenAsAnElementIsOpenedAndAPageWithNoClipClosesWithAToast() throws Exception {
        // With no document, elements or clip path, the page must finish at once and show the
        // parameter-error toast.
        ActivityController<? extends Activity> empty = Start.launch("http://h5.m.taobao.com/taopai/social_preview.html?biz_scene=test");
        assertTrue(empty.get().isFinishing());
        assertEquals(empty.get().getString(R.string.taopai_params_error), ShadowToast.getTextOfLatestToast());
        // Torn down here because closePage only handles controller, which is assigned below.
        empty.pause().stop().destroy();

        File given = folder.newFile("given.mp4");
        DataSource source = DataSource.toDataSource(given.getAbsolutePath());
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64), new byte[]{1, 2, 3, 4});
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "540");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "960");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        // elements is a URI-encoded JSON array with one fileUrl. With no document extra, the page
        // must open that file and take width 540 and duration 6 s ("6000" ms) from its metadata.
        String elements = Uri.encode("[{\"fileUrl\":\"" + given.getAbsolutePath() + "\"}]");
        // the address that UrlHelper sends after recording
        controller = Start.launch("http://pages.example/capture/social_preview.html?biz_scene=test&elements=" + elements);
        SocialVideoPreviewActivityRefactor page = (SocialVideoPreviewActivityRefactor) controller.get();
        assertFalse(page.isFinishing());
        Project project = page.session.getProject();
        assertEquals(given.getAbsolutePath(), firstClip(project).getPath());
        assertEquals(540, project.getWidth());
        assertEquals(6f, project.getDocument().getDuration(), 0.01f);
        assertNotNull(tool(page, "Cut"));
    }

    @Test
    public void theHubPlaysTheVideoAndDoneGoesOnToMergeWithTheVideoReported() throws Exception {
        List<String> reports = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent.getStringExtra("key_report_video"));
            }
        };
        SocialVideoPreviewActivityRefactor page = launch("&async_merge=true");
        // Registered after launch and before done, so exactly one report is expected, the one sent
        // on done.
        LocalBroadcastManager.getInstance(page).registerReceiver(receiver, new IntentFilter("action_report_video"));
        assertNotNull(tool(page, "Cut"));
        assertNotNull(tool(page, "Music"));
        assertNotNull(tool(page, "SelectCover"));
        // the project plays: the hub's play button shows the playing state
        View play = page.findViewById(R.id.taopai_editor_playback_btn);
        // Playback starts asynchronously, and the play button's activated state means the video is
        // playing.
        waitFor(play::isActivated);
        assertTrue(play.isActivated());

        page.findViewById(R.id.btn_preview_done).performClick();
        idle();

        // Done must first start the merge page with the document. Because of async_merge=true, it
        // must then start VideoMergeService with a document as well.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("/taopai/merge_video.html", next.getData().getPath());
        assertNotNull(next.getSerializableExtra("taopai_document"));
        // an async merge also starts the merge service on the session's data
        Intent service = shadowOf(page).getNextStartedService();
        assertEquals(VideoMergeService.class.getName(), service.getComponent().getClassName());
        assertNotNull(service.getSerializableExtra("taopai_document"));
        assertEquals(1, reports.size());
    }

    @Test
    public void anAppliedCutTrimsTheClipAndACancelledOneIsRolledBack() throws Exception {
        SocialVideoPreviewActivityRefactor page = launch("");
        View play = page.findViewById(R.id.taopai_editor_playback_btn);
        waitFor(play::isActivated);
        tool(page, "Cut").performClick();
        idle();
        // while a tool is open the play button shows, and pauses the playing video
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        // Pausing is asynchronous too, so the test waits for the button to leave the activated
        // state.
        waitFor(() -> !play.isActivated());
        assertFalse(play.isActivated());
        SeekLineLayout line = page.findViewById(R.id.edit_cut_seeklinelayout);
        int left = line.getPaddingLeft();
        // Handle positions map linearly onto the 10 s clip across the line's padded width: 0.4 of
        // the width is 4 s and 0.3 is 3 s.
        float width = line.getWidth() - left - line.getPaddingRight();
        assertTrue(width > 0);
        // the right handle goes from the end to 4 s
        drag(line, left + width, left + width * 0.4f);
        page.findViewById(R.id.btn_edit_apply).performClick();
        idle();
        // After apply, the out point stays at 4 s, within 0.05 s, and the top bar is visible
        // again.
        assertEquals(4f, firstClip(page.session.getProject()).getOutPoint(), 0.05f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_preview_topbar).getVisibility());

        tool(page, "Cut").performClick();
        idle();
        SeekLineLayout again = page.findViewById(R.id.edit_cut_seeklinelayout);
        // The left and width values measured on the first line are reused, which assumes the
        // reopened line has the same geometry.
        drag(again, left + width * 0.4f, left + width * 0.3f);
        // The project changes live while dragging, so the out point is already 3 s before apply or
        // cancel.
        assertEquals(3f, firstClip(page.session.getProject()).getOutPoint(), 0.05f);
        page.findViewById(R.id.btn_edit_cancel).performClick();
        idle();
        // Cancel restores the value the tool was opened with, the applied 4 s, not the clip's full
        // 10 s.
        assertEquals(4f, firstClip(page.session.getProject()).getOutPoint(), 0.05f);
    }

    /** Taps the filter at the position (downloaded first when it must be) until the video has it. */
    private static FilterRes1 pickFilter(SocialVideoPreviewActivityRefactor page, int position) throws Exception {
        RecyclerView filters = page.findViewById(R.id.tp_edit_video_filter);
        // Filters load asynchronously, so the wait is for at least position + 1 items and a bound
        // row at that position.
        waitFor(() -> filters.getAdapter().getItemCount() > position && filters.findViewHolderForAdapterPosition(position) != null);
        filters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_imageview).performClick();
        // The filter is read from the editor's FilterManager list at the tapped row's index, so
        // adapter position and list index are taken to match.
        FilterRes1 filter = ((FilterManager) page.locate(null, EditorComponent.class).getFilterManager()).getResArrayList().get(position);
        // Blocks until the project's filter carries this name, which covers any download that has
        // to happen before it applies.
        waitFor(() -> filter.name.equals(ProjectCompat.getFilter(page.session.getProject()).name));
        return filter;
    }

    @Test
    public void aFilterThatIsAppliedStaysAndACancelledOneIsRolledBack() throws Exception {
        SocialVideoPreviewActivityRefactor page = launch("");
        tool(page, "Filter").performClick();
        idle();
        FilterRes1 applied = pickFilter(page, 1);
        page.findViewById(R.id.btn_edit_apply).performClick();
        idle();
        assertEquals(applied.name, ProjectCompat.getFilter(page.session.getProject()).name);

        tool(page, "Filter").performClick();
        idle();
        FilterRes1 cancelled = pickFilter(page, 2);
        assertEquals(cancelled.name, ProjectCompat.getFilter(page.session.getProject()).name);
        // the back key cancels an open tool
        View hub = page.getSupportFragmentManager().findFragmentById(R.id.ly_edit_container_hub).getView();
        // Back is sent to the hub's view as a down event and then an up event. It must cancel the
        // open tool rather than finish the page.
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(page.isFinishing());
        // The cancelled tool leaves the filter applied first, not the one picked at position 2.
        assertEquals(applied.name, ProjectCompat.getFilter(page.session.getProject()).name);
    }

    @Test
    public void musicPickedOnTheMusicPageIsAddedWithItsVolumesAndInterval() throws Exception {
        SocialVideoPreviewActivityRefactor page = launch("&max_duration=10");
        tool(page, "Music").performClick();
        idle();
        ((SeekBar) page.findViewById(R.id.seek_original_sound)).setProgress(50);
        page.findViewById(R.id.tv_add_music).performClick();
        idle();
        Intent musicPage = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("/video/music.html", musicPage.getData().getPath());

        File song = folder.newFile("song.wav");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(song.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        MusicInfo music = new MusicInfo();
        music.musicId = "m1";
        music.name = "Morning Tone";
        music.filePath = song.getAbsolutePath();
        Fragment panel = page.getSupportFragmentManager().findFragmentById(R.id.ly_taopai_control_panel);
        // The music page's result is handed straight to the control panel fragment with request
        // code 5.
        panel.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("music_info", music));
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_with_music).getVisibility());
        SeekBar volume = page.findViewById(R.id.seek_music_sound);
        assertTrue(volume.isEnabled());
        // A progress of 40 must become a music track volume of 0.4.
        volume.setProgress(40);
        // the music's part starts 5 s in: 5 s to 10 s of its 20 s, as long as the video may be
        SeekLineLayout line = page.findViewById(R.id.edit_music_seeklinelayout);
        int left = line.getPaddingLeft();
        // A quarter of the padded width moves the music start to 5000 ms, a quarter of the 20 s
        // song.
        drag(line, left, left + (line.getWidth() - left - line.getPaddingRight()) * 0.25f);
        page.findViewById(R.id.btn_edit_apply).performClick();
        idle();

        AudioTrack track = ProjectCompat.getAudioTrack(page.session.getProject());
        assertEquals(song.getAbsolutePath(), track.getPath());
        assertEquals(0.4f, track.getVolume(), 0.001f);
        // The music id m1 must be stored as the track's tid.
        assertEquals("m1", ProjectCompat.getTrackTid(track));
        assertEquals(5000, ProjectCompat.getAudioTimeRangeStartMillis(track));
        assertEquals(10000, ProjectCompat.getAudioTimeRangeEndMillis(track));
        assertEquals(0.5f, ProjectCompat.getPrimaryTrackAudioVolume(page.session.getProject()), 0.001f);
    }

    @Test
    public void theCoverPickedOnTheCoverPageBecomesTheVideosCover() throws Exception {
        SocialVideoPreviewActivityRefactor page = launch("");
        tool(page, "SelectCover").performClick();
        idle();
        // The cover tool opens the cover page for a result, and that intent is used below to feed
        // back two results.
        Intent coverPage = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("/taopai/share_video_cover.html", coverPage.getData().getPath());

        File cover = folder.newFile("cover.jpg");
        shadowOf(page).receiveResult(coverPage, Activity.RESULT_OK, new Intent().putExtra("coverPath", cover.getAbsolutePath()));
        assertEquals(cover.getAbsolutePath(), page.mTaopaiParams.coverImagePath);
        // A second result naming a file that was never created leaves coverImagePath on the first
        // cover.
        shadowOf(page).receiveResult(coverPage, Activity.RESULT_OK, new Intent().putExtra("coverPath", new File(folder.getRoot(), "gone.jpg").getPath()));
        assertEquals(cover.getAbsolutePath(), page.mTaopaiParams.coverImagePath);
    }

    @Test
    public void inTheMessageEditionDoneReturnsTheVideoAndItsCutAsTheResult() throws Exception {
        // With biz_line=message, done must finish the page and return the video as its result.
        SocialVideoPreviewActivityRefactor page = launch("&biz_line=message");
        // the cover is the clip's key frame
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getAbsolutePath()), -1000L, frame);
        List<String> reports = new ArrayList<>();
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent.getStringExtra("key_report_video"));
            }
        }, new IntentFilter("action_report_video"));
        // In this edition the cut tool is opened from its own menu button, not through the
        // toolset.
        page.findViewById(R.id.iv_video_edit_menu_cut).performClick();
        idle();
        SeekLineLayout line = page.findViewById(R.id.edit_cut_seeklinelayout);
        int left = line.getPaddingLeft();
        float width = line.getWidth() - left - line.getPaddingRight();
        // Dragging the left handle to 0.2 of the width moves the in point to 2 s of the 10 s clip.
        // That value shows up below as cutStart 2000 and VIDEO_START_TIME 2_000_000.
        drag(line, left, left + width * 0.2f);
        page.findViewById(R.id.btn_edit_apply).performClick();
        idle();

        page.findViewById(R.id.btn_preview_done).performClick();
        // Done finishes asynchronously here. The loop polls up to 250 times, each a 20 ms sleep
        // plus a 400 ms looper idle, and stops as soon as the page is finishing.
        for (int i = 0; i < 250 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(page.isFinishing());
        assertTrue(reports.get(0).contains("\"cutStart\":2000"));
        // The cover must have been written to a non-empty file.
        assertTrue(new File(page.mTaopaiParams.coverImagePath).length() > 0);
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Bundle extra = result.getBundleExtra("extra");
        assertEquals(2_000_000L, extra.getLong("VIDEO_START_TIME"));
        assertEquals(10_000_000L, extra.getLong("VIDEO_END_TIME"));
        // The end stays at the full 10 s, so the duration in seconds is 10 - 2 = 8.
        assertEquals(8, result.getIntExtra("duration", 0));
    }
}
