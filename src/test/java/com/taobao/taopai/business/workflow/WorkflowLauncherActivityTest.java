/*
 * Starts the launcher activity from a URL and reads the next activity it starts, to check how the
 * scene parameter and config values choose the target page. The outcomes checked are a scene's
 * first page, the fallback publish flows, the old recorder, the degraded recorder, and, for a
 * blacklisted device, no page at all plus a toast. Tests set config values through orange under
 * one namespace, and clearConfig empties that namespace after each test so one test's lists don't
 * reach the next.
 */
package com.taobao.taopai.business.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alimm.Maigc.Android.Start;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkflowLauncherActivityTest {

    private static final String RECORD = "http://h5.app.example/media/record.html";

    @After
    public void clearConfig() {
        // Replacing the namespace with an empty map clears every key a test set, whichever keys
        // those were.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
    }

    /** The launcher, started from url, and the page that it started, or null. */
    private static Uri dispatch(String url) {
        // Start.launch runs the URL through to an activity; the instanceof check confirms the URL
        // resolved to the launcher and not to some other page.
        Activity launcher = Start.launch(url).get();
        assertTrue(launcher instanceof WorkflowLauncherActivity);
        // getNextStartedActivity takes the oldest intent from the application's started queue, so
        // each dispatch reads the page its own launch started, or null when it started none.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getData();
    }

    /**
     * Builds a one-entry map for the namespace; the tests pass each value as a JSON array string
     * of scene names or device models.
     */
    private static void orange(String key, String value) {
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        OrangeConfig.getInstance().updateConfig("taopai", values);
    }

    @Test
    public void launchUrlStartsTheFirstPageOfItsScene() {
        // The scene's first page keeps biz_scene and adds scene=record, on a different host and
        // path from the launching URL.
        Uri page = dispatch(RECORD + "?biz_scene=guangguang");
        assertEquals("http://h5.m.taobao.com/taopai/socialrecord_refactor.html?biz_scene=guangguang&scene=record",
            page.toString());
    }

    @Test
    public void sceneWithoutWorkflowFallsBackToThePublishFlows() {
        // An unknown scene falls back to the default publish selector, while the imageEdit scene
        // falls back to the old image gallery flow.
        assertEquals("http://h5.m.taobao.com/taopai/select.html?scene=olddefaultpublish",
            dispatch("http://h5.m.taobao.com/taopai/record.html?scene=nosuchscene").toString());
        assertEquals("http://h5.m.taobao.com/taopai/image_gallery.html?scene=imageEditOld",
            dispatch("http://h5.m.taobao.com/taopai/record.html?scene=imageEdit").toString());
    }

    @Test
    public void oldRecordSceneGoesToTheOldRecorderWithAllParameters() {
        // Listing "old" under oldRecordList sends that scene to the old recorder, and every query
        // parameter is carried over, here both biz_scene and max_duration.
        orange("oldRecordList", "[\"old\"]");
        assertEquals("http://h5.app.example/media/tprecord.html?biz_scene=old&max_duration=15",
            dispatch(RECORD + "?biz_scene=old&max_duration=15").toString());
    }

    @Test
    public void recordDegradesForAConfiguredSceneOrWithoutTheEngine() {
        orange("record_degrade_bizscene_list", "[\"weak\"]");
        assertEquals("http://h5.app.example/media/degraderecord.html?biz_scene=weak",
            dispatch(RECORD + "?biz_scene=weak").toString());

        // Leaving "mips" as the only supported ABI makes even an unlisted scene degrade, the case
        // the test name calls running without the engine.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"mips"});
        assertEquals("http://h5.app.example/media/degraderecord.html?biz_scene=guangguang",
            dispatch(RECORD + "?biz_scene=guangguang").toString());
    }

    @Test
    public void blacklistedDeviceGetsAToastAndNothingStarts() {
        // Blacklisting this device's own Build.MODEL makes the launcher finish without starting
        // any page and show the low-version toast.
        orange("recordBlackList", "[\"" + Build.MODEL + "\"]");
        Activity launcher = Start.launch(RECORD + "?biz_scene=guangguang").get();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(launcher.getString(com.taobao.taopai.business.R.string.taopai_low_version_not_support),
            ShadowToast.getTextOfLatestToast());
    }
}
