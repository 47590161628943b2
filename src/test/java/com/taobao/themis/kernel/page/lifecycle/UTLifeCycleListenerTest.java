/*
 * Launches the start activity under Robolectric with a recording tracker adapter registered, and
 * checks the order of page-tracking calls. There are none while the policy dialog covers the
 * activity. After agreement, the page appears, followed by updates to its properties, utparam,
 * name and url. A page disappear follows on pause. Tracker turns each callback into one string, so
 * the whole order compares as a single list.
 */
package com.taobao.themis.kernel.page.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alimm.Maigc.Android.R;
import com.alimm.Maigc.Android.Start;
import com.alimm.Maigc.Android.splash.SplashView;
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter;
import com.taobao.themis.kernel.manager.TMSAdapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UTLifeCycleListenerTest {

    /** The host's UT adapter, as a list of what the container told it. */
    private static final class Tracker implements IUserTrackerAdapter {
        /**
         * Each entry is the method name or a prefix plus the value as string concatenation renders
         * it, so a null utParam reads "utparam null" and a map reads "{key=value}".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void skipPage(Activity activity) {
            calls.add("skipPage");
        }

        @Override
        public void pvWithRouterIndex(Activity activity) {
            calls.add("pvWithRouterIndex");
        }

        @Override
        public void pageAppear(Activity activity) {
            calls.add("pageAppear");
        }

        @Override
        public void pageAppearWithRouter(Activity activity, int routerIndex) {
            calls.add("pageAppearWithRouter");
        }

        @Override
        public void pageDisappear(Activity activity) {
            calls.add("pageDisappear");
        }

        @Override
        public void updatePageProperties(Activity activity, Map<String, String> properties) {
            calls.add("properties " + properties);
        }

        @Override
        public void updatePageUtParam(Activity activity, String utParam) {
            calls.add("utparam " + utParam);
        }

        @Override
        public void updatePageName(Activity activity, String pageName) {
            calls.add("name " + pageName);
        }

        @Override
        public void updatePageUrl(Activity activity, String url) {
            calls.add("url " + url);
        }
    }

    @Test
    public void firstStartTracksThePageOnceLaunchedWithTheStagesThatCameBefore() {
        SplashView.mSplashView = null;
        Tracker tracker = new Tracker();
        // Registered before the launch so every tracking call made during this launch lands in
        // tracker.
        TMSAdapterManager.register(IUserTrackerAdapter.class, tracker);
        ActivityController<? extends Activity> controller = Start.launch("");
        // started and resumed behind the privacy dialog, with no page yet
        assertEquals(0, tracker.calls.size());

        // The dialog is found by its tag on the support fragment manager, which needs the launched
        // activity to be a FragmentActivity.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) controller.get()).getSupportFragmentManager()
                .findFragmentByTag("FirstPolicyDialogFragment");
        dialog.getDialog().findViewById(R.id.jhs_policy_agree).performClick();
        // Runs the work posted to the main looper by the click, which opens the page whose calls
        // are checked next.
        shadowOf(Looper.getMainLooper()).idle();
        // The properties and url updates carry the full url with its query, while the name is the
        // url without the query, and utParam is null.
        String url = "https://www.app-host.example/mobile/agent?disableNav=YES";
        assertEquals(Arrays.asList("pageAppear", "properties {url=" + url + "}", "utparam null",
                "name https://www.app-host.example/mobile/agent", "url " + url), tracker.calls);

        controller.pause();
        // Only the last call is checked, so other calls made during the pause do not fail the
        // test.
        assertEquals("pageDisappear", tracker.calls.get(tracker.calls.size() - 1));
    }
}
