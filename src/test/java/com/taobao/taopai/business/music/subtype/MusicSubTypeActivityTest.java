/*
 * Robolectric tests for the music category pages. Each test launches a page from a taopai URL
 * whose intent carries a MusicCategoryBean, waits for titles to appear through the MusicPages
 * helpers, and checks the list, its paging, its error state and the result the page returns. The
 * page-size override that one test sets lives in the shared Orange config, so tearDown clears it
 * and releases the player after every test.
 */
package com.taobao.taopai.business.music.subtype;

import static com.taobao.taopai.business.music.MusicPages.idleUntil;
import static com.taobao.taopai.business.music.MusicPages.shown;
import static com.taobao.taopai.business.music.MusicPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.music.MusicPages;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MusicSubTypeActivityTest {

    @After
    public void tearDown() {
        MusicPages.releasePlayer();
        // An empty map for the taopai namespace undoes the music_list_page_size override, so later
        // tests see the default paging again.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
    }

    /**
     * Builds a category with only its id and name set, puts it under tp_music_category on an
     * intent for the given page, and returns the launched activity; the page decides which
     * activity appears and the category decides which tracks load.
     */
    private static Activity open(String page, int categoryId, String name) {
        MusicCategoryBean category = new MusicCategoryBean();
        category.id = categoryId;
        category.name = name;
        Intent intent = Start.intent("http://h5.m.taobao.com/taopai/" + page + "?biz_scene=music_test")
                .putExtra("tp_music_category", category);
        return Start.launch(intent).get();
    }

    /** A category's tracks come a page at a time as the list reaches its end; back returns like_change. */
    @Test
    public void listsACategoryPageByPage() {
        // A page size of 1 makes the first load hold a single track, so the second track can only
        // come from the next page.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("music_list_page_size", "1"));
        Activity activity = open("select_sub_music.html", 1, "Calm");
        assertTrue(activity instanceof MusicSubTypeActivity);
        assertNotNull(waitFor(activity, "Calm"));
        waitFor(activity, "Morning Tone");
        assertNull(shown(activity, "Evening Hum"));

        // Scrolling the list is what asks for the next page. Afterwards both tracks must be
        // present, so the new page is added to the list and does not replace it.
        shown(activity.getWindow().getDecorView(), RecyclerView.class).smoothScrollBy(0, 20);
        assertNotNull(waitFor(activity, "Evening Hum"));
        assertNotNull(shown(activity, "Morning Tone"));

        MusicTitleView title = shown(activity.getWindow().getDecorView(), MusicTitleView.class);
        // The ImageView inside the title view is the control that leaves the page.
        shown(title, ImageView.class).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The default passed here is true, so the assertion passes only if the result intent
        // carries like_change set to false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("like_change", true));
    }

    /** Opened without a category, the page closes unbuilt, through its whole lifecycle. */
    @Test
    public void withoutACategoryThePageCloses() {
        // Only the URL is launched, with no tp_music_category extra.
        ActivityController<? extends Activity> page = Start.launch("http://h5.m.taobao.com/taopai/select_sub_music.html?biz_scene=music_test");
        assertTrue(page.get().isFinishing());
        // Driving the rest of the lifecycle checks that a page closed before it was built can
        // still be paused, stopped and destroyed without throwing.
        page.pause().stop().destroy();
    }

    /** A category that the service doesn't know: the list shows its error state, and retry asks again. */
    @Test
    public void failedRequestShowsTheErrorState() {
        Activity activity = open("other_music.html", 999, "Gone");
        assertTrue(activity instanceof TPSelectOtherMusicActivity);
        // Retry is waited for first because it appears only once the first request has failed.
        // Clicking it sends the request again, and the test expects the same failure message
        // afterwards.
        waitFor(activity, "Retry").performClick();
        assertNotNull(waitFor(activity, "The music couldn't be loaded"));
        assertNull(shown(activity, "Morning Tone"));
    }
}
