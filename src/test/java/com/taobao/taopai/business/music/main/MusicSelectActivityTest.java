package com.taobao.taopai.business.music.main;

import static com.taobao.taopai.business.music.MusicPages.idleUntil;
import static com.taobao.taopai.business.music.MusicPages.shown;
import static com.taobao.taopai.business.music.MusicPages.track;
import static com.taobao.taopai.business.music.MusicPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicPages;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.tab.recommend.MusicVideoRecommendPresenter;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.filecache.PathConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectActivityTest {

    private static final String PAGE = "http://h5.m.taobao.com/taopai/music.html?biz_scene=music_test";

    @Before
    public void setUp() {
        MusicPages.setUpPlayer();
    }

    @After
    public void tearDown() {
        MusicPages.releasePlayer();
        TPControllerInstance.release();
    }

    private static Activity open(String url) {
        Activity activity = Start.launch(url).get();
        assertTrue(activity instanceof MusicSelectActivity);
        return activity;
    }

    /** The recommend tab's sections fill from the service; a track downloads, plays, and "Use" returns it. */
    @Test
    public void choosesPlaysAndUsesATrack() {
        Activity activity = open(PAGE);
        waitFor(activity, "Calm mornings");
        assertNotNull(shown(activity, "Upbeat"));
        // a category for newer clients only is not offered
        assertNull(shown(activity, "Voice"));
        assertNotNull(waitFor(activity, "Spoken Beat"));

        track(activity, "Morning Tone").performClick();
        idleUntil(() -> MusicPlayManager.getInstance().isPlaying());
        // rows are bound again as the track's state changes: the row is found anew each time
        idleUntil(() -> track(activity, "Morning Tone").findViewById(R.id.music_choose_btn).getVisibility() == View.VISIBLE);
        track(activity, "Morning Tone").findViewById(R.id.music_choose_btn).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        MusicInfo chosen = (MusicInfo) shadow.getResultIntent().getSerializableExtra("music_info");
        assertEquals("m1", chosen.musicId);
        assertTrue(new File(chosen.filePath).isFile());
        assertFalse(MusicPlayManager.getInstance().isPlaying());
    }

    /** A track chosen while another list's track still downloads plays alone; the other stops as it comes in. */
    @Test
    public void theTrackChosenLastPlaysAcrossLists() throws InterruptedException {
        Activity activity = open(PAGE);
        // "Evening Hum" of the "More music" list is downloaded first
        track(activity, "Evening Hum").performClick();
        idleUntil(() -> MusicPlayManager.getInstance().isPlaying());
        track(activity, "Evening Hum").performClick();
        // "Quick Steps" of the "For your video" list downloads while "Evening Hum" is chosen
        track(activity, "Quick Steps").performClick();
        track(activity, "Evening Hum").performClick();
        File wave = new File(PathConfig.getCacheDir(activity, "music"), "m2_track2.wave");
        idleUntil(() -> wave.isFile());
        // the download's answer reaches the main thread just after its file
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, track(activity, "Quick Steps").findViewById(R.id.music_progressbar).getVisibility());
        assertEquals(View.VISIBLE, track(activity, "Evening Hum").findViewById(R.id.music_choose_btn).getVisibility());
    }

    /** A category opens the page of its tracks; a like changed there is reported when this page closes. */
    @Test
    public void aCategoryOpensItsTracks() {
        Activity activity = open(PAGE);
        ((View) waitFor(activity, "Upbeat").getParent()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("/taopai/other_music.html", next.getData().getPath());
        Activity category = Start.launch(new Intent(next)).get();
        assertNull(shown(category, "Morning Tone"));
        track(category, "Quick Steps").findViewById(R.id.music_like).performClick();
        idleUntil(() -> liked(track(category, "Quick Steps")));
        track(category, "Quick Steps").findViewById(R.id.music_like).performClick();
        idleUntil(() -> !liked(track(category, "Quick Steps")));
        MusicTitleView title = shown(category.getWindow().getDecorView(), MusicTitleView.class);
        shown(title, ImageView.class).performClick();

        shadowOf(activity).receiveResult(next, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("like_change", false));
    }

    /** A like changed in one category's page is still reported after a later category's page that changed none. */
    @Test
    public void aLikeChangeStaysReportedAfterAPageWithout() {
        Activity activity = open(PAGE);
        ((View) waitFor(activity, "Upbeat").getParent()).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity category = Start.launch(new Intent(next)).get();
        track(category, "Quick Steps").findViewById(R.id.music_like).performClick();
        idleUntil(() -> liked(track(category, "Quick Steps")));
        track(category, "Quick Steps").findViewById(R.id.music_like).performClick();
        idleUntil(() -> !liked(track(category, "Quick Steps")));
        shown(shown(category.getWindow().getDecorView(), MusicTitleView.class), ImageView.class).performClick();
        shadowOf(activity).receiveResult(next, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());

        ((View) waitFor(activity, "Upbeat").getParent()).performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity unchanged = Start.launch(new Intent(again)).get();
        waitFor(unchanged, "Quick Steps");
        shown(shown(unchanged.getWindow().getDecorView(), MusicTitleView.class), ImageView.class).performClick();
        assertFalse(shadowOf(unchanged).getResultIntent().getBooleanExtra("like_change", true));
        shadowOf(activity).receiveResult(again, shadowOf(unchanged).getResultCode(), shadowOf(unchanged).getResultIntent());

        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("like_change", false));
    }

    /** Inside a workflow, as the edit page opens it, a category and a song list open their pages along the graph. */
    @Test
    public void inAWorkflowCategoriesOpenAlongTheGraph() {
        Start.launch("http://h5.m.taobao.com/taopai/record.html?scene=olddefaultpublish");
        Start.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity activity = open("http://h5.m.mall.example/video/music.html?biz_scene=music_test");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pages' own starts are not the music page's
        }
        ((View) waitFor(activity, "Upbeat").getParent()).performClick();
        assertEquals("http://h5.m.taobao.com/taopai/other_music.html", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        ((View) waitFor(activity, "Calm mornings").getParent()).performClick();
        assertEquals("http://h5.m.taobao.com/taopai/select_sub_music.html", shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }

    /** A like goes to the service and shows in the like tab; an unlike there takes the track off it. */
    @Test
    public void likesAndUnlikesATrack() {
        Activity activity = open(PAGE);
        track(activity, "Quick Steps").findViewById(R.id.music_like).performClick();
        idleUntil(() -> liked(track(activity, "Quick Steps")));

        shown(activity, "Liked").performClick();
        View likedRow = track(activity, "Quick Steps");
        assertTrue(liked(likedRow));
        likedRow.findViewById(R.id.music_like).performClick();
        idleUntil(() -> shown(activity, "Quick Steps") == null);

        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("like_change", false));
    }

    /** The strip loaded twice shows each recommended track once, as one load does. */
    @Test
    public void theStripLoadedTwiceShowsEachTrackOnce() {
        Activity activity = open(PAGE);
        MusicVideoRecommendPresenter twice = new MusicVideoRecommendPresenter(activity, new TaopaiParams(), new Intent());
        MusicVideoRecommendPresenter once = new MusicVideoRecommendPresenter(activity, new TaopaiParams(), new Intent());
        twice.loadRecommendStickyData(100);
        twice.loadRecommendStickyData(100);
        once.loadRecommendStickyData(100);
        // the service answers in order: the single load's answer comes last
        idleUntil(() -> rows(once) > 0);
        assertEquals(rows(once), rows(twice));
    }

    private static int rows(MusicVideoRecommendPresenter presenter) {
        RecyclerView list = shown(presenter.getView(), RecyclerView.class);
        return list == null ? 0 : list.getAdapter().getItemCount();
    }

    private static boolean liked(View row) {
        ImageView like = row.findViewById(R.id.music_like);
        return shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.music_collect;
    }

    /** A keyword lists the tracks that match it; one that matches nothing shows the empty state. */
    @Test
    public void searchesByKeyword() {
        Activity activity = open(PAGE);
        waitFor(activity, "Search music").performClick();
        EditText input = shown(activity.getWindow().getDecorView(), EditText.class);
        input.setText("tone lab");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(activity, "Evening Hum");
        assertNotNull(shown(activity, "Morning Tone"));
        assertNull(shown(activity, "Quick Steps"));

        input.setText("no such song");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(activity, "\"No music matches\"");
        assertNull(shown(activity, "Evening Hum"));
    }

    /** Close returns "none" as a cancel; after "Don't use" it returns "clear" as a result. */
    @Test
    public void closeReturnsTheActionType() {
        Activity plain = open(PAGE);
        plain.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
        assertEquals("none", shadowOf(plain).getResultIntent().getStringExtra("action_type"));
        assertFalse(shadowOf(plain).getResultIntent().getBooleanExtra("like_change", true));

        Activity using = open(PAGE + "&using_music_name=Morning%20Tone");
        assertNotNull(waitFor(using, "Using: Morning Tone"));
        shown(using, "Don't use").performClick();
        assertNull(shown(using, "Using: Morning Tone"));
        using.onBackPressed();
        Intent result = shadowOf(using).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(using).getResultCode());
        assertEquals("clear", result.getStringExtra("action_type"));
    }
}
