/*
 * Unit tests of RecorderModel on its own, with no page. Each test builds the model from a record
 * URL whose query sets the params under test. The tests check the aspect-ratio cycle and lock, the
 * self-timer countdown, and how one recorded segment turns into a clip on the timeline.
 */
package com.taobao.taopai.business.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecorderModelTest {

    /**
     * TaopaiParams are parsed from the query string, and each model gets its own clip manager over
     * a new DefaultProject built from null, so no clips carry over between models.
     */
    private static RecorderModel model(String query) {
        TaopaiParams params = TaopaiParams.from(Uri.parse("http://h5.m.taobao.com/taopai/socialrecord_refactor.html?" + query));
        return new RecorderModel(params, new TPClipManager(new DefaultProject(null)));
    }

    @Test
    public void theRatioStepsThroughTheAllowedRatiosAndAloneItIsLocked() {
        // With aspect_ratio=3 the model starts in mode 1 and steps 1 → 2 → 1, so getNextRatioMode
        // names the mode that follows the current one.
        RecorderModel model = model("aspect_ratio=3");
        assertEquals(1, model.getVideoAspectRatioMode());
        assertEquals(2, model.getNextRatioMode());
        model.setVideoAspectRatioMode(2, false);
        assertEquals(1, model.getNextRatioMode());

        // When the allowed ratio and the default ratio are both 8, the model reports the ratio
        // locked and keeps mode 8 even when asked for mode 1.
        RecorderModel single = model("aspect_ratio=8&default_aspect_ratio=8");
        assertTrue(single.isAspectRatioModeLocked());
        single.setVideoAspectRatioMode(1, false);
        assertEquals(8, single.getVideoAspectRatioMode());
    }

    @Test
    public void theSelfTimerCountsDownThreeStepsAndACancelStopsIt() {
        RecorderModel model = model("");
        model.startSelfTimer();
        assertEquals(3, model.getCountdown());
        // The timer starts at 3 and each countdown() takes one step: after two steps it is still
        // active, and the third step ends it.
        model.countdown();
        model.countdown();
        assertTrue(model.isSelfTimerActive());
        model.countdown();
        assertFalse(model.isSelfTimerActive());

        model.startSelfTimer();
        // Cancelling drops the count to 0. A countdown() arriving afterwards must neither restart
        // the timer nor take the count below 0.
        model.cancelSelfTimerIfActive();
        model.countdown();
        assertFalse(model.isSelfTimerActive());
        assertEquals(0, model.getCountdown());
    }

    @Test
    public void aSegmentBecomesAClipWithItsTimeScaledByTheSpeed() {
        RecorderModel model = model("max_duration=10");
        model.setVideoSpeedLevel(1);
        model.onRecordStart("/clip.mp4");
        assertTrue(model.isRecording());
        // Advances the Robolectric clock by 4000 ms between start and stop, so the segment lasts 4
        // s.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 4000);
        model.onRecordStop();

        assertFalse(model.isRecording());
        assertEquals(1, model.getClipList().size());
        // The clip keeps its recorded 4000 ms, while at speed level 1 the timeline counts it as 2
        // (4000 ms halved), which stays under the max_duration of 10.
        assertEquals(4000, model.getClipList().get(0).videoTimes);
        assertEquals(2f, model.getTimelineDuration(), 0.01f);
        assertFalse(model.isMaxDurationReached());
    }
}
