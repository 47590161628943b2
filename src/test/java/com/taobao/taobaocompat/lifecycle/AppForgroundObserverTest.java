/*
 * Checks that AppForgroundObserver reports the app as foreground once activities are set up, and
 * as background after the Tracked activity is paused and stopped. It also checks that UTAnalytics
 * queues a page hit for Tracked but none for NotTracked, which implements IUtActivityNotTrack.
 * Hits are looked for by their _field_page value, which the test expects to be the activity's
 * simple class name.
 */
package com.taobao.taobaocompat.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alimm.Maigc.Android.launch.task.UTTaskApplication;
import com.ut.mini.UTAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppForgroundObserverTest {

    public static class Tracked extends Activity {
    }

    public static class NotTracked extends Activity implements IUtActivityNotTrack {
    }

    /**
     * Polls the pending hits up to 100 times, 10 ms apart (about 1 s), since a hit may not be
     * queued at once. A negative result comes only after the full wait, so the assertFalse check
     * always costs the whole second.
     */
    private static boolean pageHit(String page) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> hit : UTAnalytics.getInstance().getPendingHits()) {
                if (page.equals(hit.get("_field_page"))) {
                    return true;
                }
            }
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void utFollowsTheForegroundAndSkipsUntrackedPages() throws Exception {
        // Binds UTAnalytics to the test application before any activity lifecycle event happens.
        UTAnalytics.getInstance().setAppApplicationInstance(RuntimeEnvironment.getApplication(), new UTTaskApplication());

        Robolectric.buildActivity(NotTracked.class).setup();
        ActivityController<Tracked> tracked = Robolectric.buildActivity(Tracked.class).setup();
        assertTrue(AppForgroundObserver.isAppForeground());
        assertTrue(pageHit("Tracked"));
        assertFalse(pageHit("NotTracked"));

        tracked.pause().stop();
        assertFalse(AppForgroundObserver.isAppForeground());
    }
}
