/*
 * Opens the older music selection page by URL with the shared MusicPages helpers. It plays "Quick
 * Steps", waits for the track's choose button, and checks that the page's result carries that
 * track's id.
 */
package com.taobao.taopai.business.music;

import static com.taobao.taopai.business.music.MusicPages.idleUntil;
import static com.taobao.taopai.business.music.MusicPages.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TPSelectMusicActivityTest {

    @After
    public void tearDown() {
        // MusicPlayManager is a singleton, so releasing it keeps a track played here from carrying
        // into the next test.
        MusicPages.releasePlayer();
    }

    /** The older page lists the tracks, plays one and returns it. */
    @Test
    public void listsPlaysAndReturnsATrack() {
        MusicPages.setUpPlayer();
        Activity activity = Start.launch("http://h5.m.taobao.com/taopai/select_music.html?biz_scene=music_test").get();
        // Start.launch resolves the URL; this checks which activity it opened.
        assertTrue(activity instanceof TPSelectMusicActivity);
        track(activity, "Quick Steps").performClick();
        idleUntil(() -> MusicPlayManager.getInstance().isPlaying());
        // rows are bound again as the track's state changes: the row is found anew each time
        idleUntil(() -> track(activity, "Quick Steps").findViewById(R.id.music_choose_btn).getVisibility() == View.VISIBLE);
        track(activity, "Quick Steps").findViewById(R.id.music_choose_btn).performClick();

        // Choosing the track ends the page with RESULT_OK and the chosen MusicInfo under
        // music_info.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MusicInfo chosen = (MusicInfo) shadowOf(activity).getResultIntent().getSerializableExtra("music_info");
        assertEquals("m2", chosen.musicId);
    }
}
