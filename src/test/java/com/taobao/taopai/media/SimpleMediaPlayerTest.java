/*
 * Tests SimpleMediaPlayer against media registered with ShadowMediaPlayer: play, pause, seek and
 * completion, a seek made before preparation, state on close, and error reporting. Each test
 * registers a path with a duration and a preparation delay, then sets the player's target state.
 * It then advances the main looper's clock with idleFor, so that preparation, progress, completion
 * and error callbacks run in virtual time.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleMediaPlayerTest {

    /** A clip plays, pauses, seeks to where it is asked, and reports its completion. */
    @Test
    public void playsSeeksAndCompletes() {
        String path = "/sdcard/clip.mp4";
        // A 3000 ms clip that finishes preparing 10 ms after it is asked to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 10));
        SimpleMediaPlayer player = new SimpleMediaPlayer();
        List<Integer> progress = new ArrayList<>();
        int[] completions = {0};
        player.setOnProgressCallback((p, timeMs) -> progress.add(timeMs));
        player.setOnCompletionCallback(p -> completions[0]++);

        player.setSource(path);
        player.setTargetRealized(true);
        player.setTargetPlaying(true);
        // Advancing 500 ms of virtual time is enough for the 10 ms preparation and the start of
        // playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getDuration());

        player.pause();
        assertFalse(player.isPlaying());
        // On a prepared player the seek is applied at once, so true is returned.
        assertTrue(player.seekTo(1000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The latest reported position is the seek target, 1000 ms.
        assertEquals(1000, (int) progress.get(progress.size() - 1));

        player.play();
        // From 1000 ms, the 3000 ms clip ends 2000 ms later, inside the 2500 ms advanced. So
        // completion fires once, the last position is 3000, and the target playing flag is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, completions[0]);
        assertEquals(3000, (int) progress.get(progress.size() - 1));
        assertFalse(player.isTargetPlaying());
        player.close();
    }

    /** A seek before the clip is prepared waits, is applied once it is, and reports its position. */
    @Test
    public void seekBeforePrepareIsKept() {
        String path = "/sdcard/late.mp4";
        // The 50 ms preparation delay keeps the player unprepared when seekTo is called two lines
        // on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 50));
        SimpleMediaPlayer player = new SimpleMediaPlayer();
        List<Integer> progress = new ArrayList<>();
        player.setOnProgressCallback((p, timeMs) -> progress.add(timeMs));
        player.setSource(path);
        player.setTargetRealized(true);
        // false because the player is not prepared yet; the target position is kept instead of
        // dropped.
        assertFalse(player.seekTo(2000));
        // 200 ms passes the 50 ms delay, so preparation ends and the kept seek is applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2000, player.getCurrentPosition());
        assertTrue(progress.contains(2000));
        player.close();
    }

    /** Closing the player tells the state listener that it is released. */
    @Test
    public void closeReportsTheRelease() {
        String path = "/sdcard/closed.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 10));
        SimpleMediaPlayer player = new SimpleMediaPlayer();
        List<Integer> states = new ArrayList<>();
        player.setOnStateChangedCallback((p, newState, oldState) -> states.add(newState));
        player.setSource(path);
        player.setTargetRealized(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        player.close();
        // The final state change is delivered through the main looper, so it is idled before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, (int) states.get(states.size() - 1));
    }

    /** A playback error of the platform player reaches the error callback. */
    @Test
    public void playbackErrorIsReported() {
        String path = "/sdcard/broken.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 10);
        // Schedules an error with what 1 and extra -1004, 500 ms into playback; the 1000 ms
        // advanced below passes that point, and exactly one error is expected.
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        SimpleMediaPlayer player = new SimpleMediaPlayer();
        List<Integer> errors = new ArrayList<>();
        player.setOnErrorCallback((p, what, message) -> errors.add(what));
        player.setSource(path);
        player.setTargetRealized(true);
        player.setTargetPlaying(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, errors.size());
        player.close();
    }
}
