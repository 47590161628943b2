/*
 * Robolectric tests of the workflow graph that routes between pages: next follows a named or
 * default action to push a page, to end the flow with a result, or to unwind back along the path.
 * firstPage launches the record URL, takes the activity the router started, launches it and drains
 * any further started intents. Custom workflows are injected as JSON under the "taopai" config's
 * newWorkflowdsl_config key. release after each test clears both the controller and that config.
 */
package com.taobao.taopai.business.bizrouter.grap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.alimm.Maigc.Android.Start;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;
import com.taobao.taopai.business.record.videopicker.VideoPickerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TPControllerGraphTest {

    @After
    public void release() {
        TPControllerInstance.release();
        // Resetting to an empty map drops any workflow JSON a test injected, so later tests get
        // the built-in scenes.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
    }

    /** The first page of the scene, opened from the launch URL as a link opens it. */
    private static Activity firstPage(String scene) {
        Application app = RuntimeEnvironment.getApplication();
        // This first launch only routes; the page it opens is taken from the application's
        // started-activity queue.
        Start.launch("http://h5.m.taobao.com/taopai/record.html?scene=" + scene);
        Intent page = shadowOf(app).getNextStartedActivity();
        Activity first = Start.launch(page).get();
        // Each call removes one intent, so looping until null empties the queue before the test
        // checks what next starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the page's own requests (its permissions) are not the workflow's
        }
        return first;
    }

    @Test
    public void nextOpensTheNextPageOfTheWorkflow() {
        Activity picker = firstPage("olddefaultpublish");
        assertTrue(picker instanceof VideoPickerActivity);
        // The controller is looked up from the page; here it is a TPControllerGraph that holds a
        // scene.
        TPControllerGraph graph = (TPControllerGraph) TPControllerInstance.getInstance(picker);
        assertTrue(graph.hasScene());

        Bundle args = new Bundle();
        args.putString("from", "test");
        // An empty action name takes the page's default action; the Bundle's values reach the next
        // page's Intent as extras, as the "from" check shows.
        assertTrue(graph.next(args, ""));
        // The next page is started for a result, so the picker can receive what it returns.
        Intent clip = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("http://h5.m.taobao.com/taopai/clip.html", clip.getDataString());
        assertEquals("test", clip.getStringExtra("from"));
    }

    @Test
    public void pageThatNoActivityServesShowsTheErrorToastAndStartsNothing() {
        Activity picker = firstPage("olddefaultpublish");
        // With ClipLocalVideoActivity removed and checkActivities on, starting the clip page
        // cannot resolve.
        shadowOf(picker.getPackageManager()).removeActivity(new ComponentName(picker, ClipLocalVideoActivity.class));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((TPControllerGraph) TPControllerInstance.getInstance(picker)).next(new Bundle(), "");
        // In that case next starts nothing and shows the taopai_url_error toast instead.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertEquals(picker.getString(R.string.taopai_url_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endPopsTheWholeFlowWithTheResult() {
        // In the "pick" workflow, start pushes videoPicker, and videoPicker's default action
        // pushes "end", so the picker's next ends the flow.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("newWorkflowdsl_config",
            "{\"workflows\":[{\"id\":\"pick\",\"pages\":[{\"name\":\"start\",\"actions\":[{\"name\":\"\",\"destination\":\"videoPicker\",\"kind\":\"push\"}]},"
                + "{\"name\":\"videoPicker\",\"actions\":[{\"name\":\"\",\"destination\":\"end\",\"kind\":\"push\"}]}]}]}"));
        Activity picker = firstPage("pick");
        Bundle result = new Bundle();
        result.putString("videoURL", "/sdcard/a.mp4");
        // next returns true even when it ends the flow; the Bundle's values become the result
        // Intent.
        assertTrue(((TPControllerGraph) TPControllerInstance.getInstance(picker)).next(result, ""));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/a.mp4", shadowOf(picker).getResultIntent().getStringExtra("videoURL"));
    }

    @Test
    public void backUnwindsAlongThePathAndPopsWhatItPasses() {
        // The "back" workflow: start pushes videoPicker, its "musicChoose" action pushes
        // musicChoose, and musicChoose's default action unwinds to videoPicker.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("newWorkflowdsl_config",
            "{\"workflows\":[{\"id\":\"back\",\"pages\":[{\"name\":\"start\",\"actions\":[{\"name\":\"\",\"destination\":\"videoPicker\",\"kind\":\"push\"}]},"
                + "{\"name\":\"videoPicker\",\"actions\":[{\"name\":\"musicChoose\",\"destination\":\"musicChoose\",\"kind\":\"push\"}]},"
                + "{\"name\":\"musicChoose\",\"actions\":[{\"name\":\"\",\"destination\":\"videoPicker\",\"kind\":\"unWind\"}]}]}]}"));
        Activity picker = firstPage("back");
        assertTrue(((TPControllerGraph) TPControllerInstance.getInstance(picker)).next(new Bundle(), "musicChoose"));
        ShadowActivity.IntentForResult music = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("http://h5.m.taobao.com/taopai/music.html", music.intent.getDataString());
        // The page is launched from a copy; the original intent is passed to receiveResult below
        // as the request it answers.
        Activity musicPage = Start.launch(new Intent(music.intent)).get();

        Bundle chosen = new Bundle();
        chosen.putString("music_id", "7");
        // Unwinding finishes the music page with the chosen values as its result.
        assertTrue(((TPControllerGraph) TPControllerInstance.getInstance(musicPage)).next(chosen, ""));
        assertTrue(musicPage.isFinishing());
        Intent result = shadowOf(musicPage).getResultIntent();
        assertEquals("7", result.getStringExtra("music_id"));

        // the page unwound to is on the path too: its result pops it as well
        shadowOf(picker).receiveResult(music.intent, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        // The picker passes the same values on as its own result.
        assertEquals("7", shadowOf(picker).getResultIntent().getStringExtra("music_id"));
    }

    @Test
    public void entranceKilledForMemoryKeepsTheFlowAndItsEndReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        Start.launch("http://h5.m.taobao.com/taopai/record.html?scene=olddefaultpublish");
        Intent page = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends Activity> picker = Start.launch(page);
        // Saving state before destroy is what happens when the system kills a page for memory; the
        // flow must survive it.
        picker.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertFalse(TPControllerInstance.isDestroyed());

        // Relaunching from the same intent and destroying it without saving state ends the flow
        // and releases the controller.
        picker = Start.launch(page);
        picker.pause().stop().destroy();
        assertTrue(TPControllerInstance.isDestroyed());
    }
}
