/*
 * Launches the main screen through Start and follows the page monitor through the activity's
 * lifecycle. The page recorded for the activity must carry the homepage name, url and a create
 * time. Each stage is logged under the PageLifecycle tag, and the app preferences hold a
 * background flag that pause sets and a user interaction clears.
 */
package com.alimm.Maigc.Android.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alimm.Maigc.Android.Start;
import com.alimm.Maigc.Android.global.PelvitiaGlobals;
import com.alimm.Maigc.Android.splash.SplashView;
import com.taobao.application.common.ApmManager;
import com.taobao.monitor.impl.processor.custom.Page;
import com.taobao.monitor.procedure.PageManagerProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApmControllerTest {

    /**
     * Messages in the order logged; the assertions read only the last one.
     */
    private static List<String> reported() {
        List<String> stages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PageLifecycle")) {
            stages.add(item.msg);
        }
        return stages;
    }

    private static boolean inBackground() {
        return ApmManager.getAppPreferences().getBoolean("isInBackground", false);
    }

    @Test
    public void mainScreenReportsCreateAppearDisappearAndDestroy() {
        // Both are set before the launch, because launch drives the activity straight to resumed.
        SplashView.mSplashView = null;
        PelvitiaGlobals.agreePrivatePolicy();
        // The cast picks the String overload, and null makes Start build the launcher intent.
        ActivityController<? extends Activity> controller = Start.launch((String) null);
        Activity activity = controller.get();
        Page page = (Page) PageManagerProxy.PROXY.getActivityPage(activity);
        assertEquals("homepage", page.getPageName());
        assertEquals("pelvitia://com.pelvitia.app/homepage", page.getPageUrl());
        assertTrue(page.getPageOnCreateTime() > 0);
        assertEquals("appear homepage", reported().get(reported().size() - 1));
        assertFalse(inBackground());

        // Only pause, so the page disappears and the background flag is set while the activity
        // still exists.
        controller.pause();
        assertEquals("disappear homepage", reported().get(reported().size() - 1));
        assertTrue(inBackground());
        // an interaction while the flag says background reports a return to the foreground
        activity.onUserInteraction();
        assertEquals("appear homepage", reported().get(reported().size() - 1));
        assertFalse(inBackground());

        // After destroy, the proxy gives a page object for the activity that is not the one
        // recorded above.
        controller.stop().destroy();
        assertEquals("destroy homepage", reported().get(reported().size() - 1));
        assertNotSame(page, PageManagerProxy.PROXY.getActivityPage(activity));
    }
}
