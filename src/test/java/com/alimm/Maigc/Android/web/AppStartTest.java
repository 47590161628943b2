/*
 * Launches the main page through Start and follows the first-run flow under Robolectric: splash
 * and policy dialog shown, the policy link, agreeing or declining, and what the web view loads
 * afterwards. Later tests cover a screen rebuilt under the dialog, two main pages agreeing in
 * turn, a small screen's layout, a later start whose splash times out, deep links whose query is
 * carried into the main URL, and a debug broadcast that opens a URL page. SplashView keeps one
 * static instance, so each test clears it first.
 */
package com.alimm.Maigc.Android.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alimm.Maigc.Android.R;
import com.alimm.Maigc.Android.Start;
import com.alimm.Maigc.Android.global.PelvitiaGlobals;
import com.alimm.Maigc.Android.privacy.PrivatePolicyActivity;
import com.alimm.Maigc.Android.splash.SplashView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The static splash would otherwise carry over between tests in one JVM, and one test's
        // splash could satisfy another test's assertions.
        SplashView.mSplashView = null;
    }

    /**
     * Returns the URL last loaded by the web view, taken as the first child of the content frame.
     * Null means nothing has loaded yet.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0))
                .getLastLoadedUrl();
    }

    /**
     * Finds the policy dialog fragment by its tag and returns its dialog. It returns null when no
     * fragment was added, as on a start after agreement.
     */
    private static Dialog policyDialog(Activity activity) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("FirstPolicyDialogFragment");
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void firstStartShowsSplashAndPolicyAndAgreeLaunchesTheMainUrl() {
        Activity activity = Start.launch((String) null).get();
        assertTrue(activity instanceof PelvitiaThemisMainActivity);
        assertNotNull(SplashView.mSplashView);
        assertSame(activity, SplashView.mSplashView.getMActivity());
        Dialog dialog = policyDialog(activity);
        assertTrue(dialog.isShowing());
        // Nothing loads while the dialog waits for an answer.
        assertNull(loadedUrl(activity));

        // the policy link opens the policy page
        TextView content = dialog.findViewById(R.id.jsh_private_policy_content_tv);
        Spanned text = (Spanned) content.getText();
        // The first clickable span must cover the policy title, so the link text and its click are
        // checked together.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        assertEquals(PrivatePolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.jhs_policy_agree).performClick();
        // Idling the main looper lets the work queued by the click run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PelvitiaGlobals.isAgreeUserPrivatePolicy());
        assertTrue(MainController.INSTANCE.isInitialized());
        // the monitor is told that the page on screen appears
        List<ShadowLog.LogItem> apm = ShadowLog.getLogsForTag("PageLifecycle");
        // The last log under this tag must be the appear event for the home page.
        assertEquals("appear homepage", apm.get(apm.size() - 1).msg);
        assertNull(SplashView.mSplashView);
        assertFalse(dialog.isShowing());
        assertEquals(MainURLGenerator.MAIN_URL, loadedUrl(activity));
        // the launch tasks ran: the web adapter that they register takes tbopen: links out of the page
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A tbopen link handed to the web view's client is taken out of the page and started as
        // its own activity, which shows the adapter registered by the launch tasks is in use.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tbopen://item?id=1"));
        assertEquals("tbopen://item?id=1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void agreeingInASecondMainPageFirstLeavesTheFirstToAgreeToo() {
        Activity first = Start.launch((String) null).get();
        Activity second = Start.launch("pelvitia://open?scene=home").get();
        // The second page agrees first and the splash static is cleared. The first page's dialog
        // stays, and agreeing in it must still load the main URL there.
        policyDialog(second).findViewById(R.id.jhs_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SplashView.mSplashView);
        policyDialog(first).findViewById(R.id.jhs_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainURLGenerator.MAIN_URL, loadedUrl(first));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the fonts' real metrics, as Start draws them
    public void onASmallScreenThePolicyTextGivesWayToTheButtons() {
        Activity activity = Start.launch((String) null).get();
        View agree = policyDialog(activity).findViewById(R.id.jhs_policy_agree);
        int[] at = new int[2];
        agree.getLocationOnScreen(at);
        assertTrue(agree.getHeight() > 0);
        // The agree button must have a height and must end within the display height, so the
        // policy text, not the buttons, gives up space.
        assertTrue(at[1] + agree.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void aScreenRecreatedUnderThePolicyDialogKeepsOneDialogThatAgrees() {
        ActivityController<? extends Activity> controller = Start.launch((String) null);
        // Recreating the activity restores the dialog fragment. Exactly one fragment afterwards
        // means the rebuilt screen did not add a second dialog.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        assertEquals(1, ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size());
        policyDialog(activity).findViewById(R.id.jhs_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PelvitiaGlobals.isAgreeUserPrivatePolicy());
        assertEquals(MainURLGenerator.MAIN_URL, loadedUrl(activity));
    }

    @Test
    public void disagreeShowsTheToastAndLaunchesNothing() {
        Activity activity = Start.launch((String) null).get();
        Dialog dialog = policyDialog(activity);
        dialog.findViewById(R.id.jhs_policy_disagree).performClick();
        // Declining shows the exact toast text, records no agreement, leaves the dialog up and
        // loads nothing.
        assertEquals("同意隐私协议后才可继续使用", ShadowToast.getTextOfLatestToast());
        assertFalse(PelvitiaGlobals.isAgreeUserPrivatePolicy());
        assertTrue(dialog.isShowing());
        assertNull(loadedUrl(activity));
    }

    @Test
    public void laterStartSkipsTheDialogAndShowsTheSplashForItsDuration() {
        PelvitiaGlobals.agreePrivatePolicy();
        Activity activity = Start.launch((String) null).get();
        assertNull(policyDialog(activity));
        assertEquals(MainURLGenerator.MAIN_URL, loadedUrl(activity));
        SplashView splash = SplashView.mSplashView;
        // The splash is still attached at 2500 ms and gone after a further 600 ms, so it ends
        // between those points and clears its static as it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNotNull(splash.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(splash.getParent());
        assertNull(SplashView.mSplashView);
    }

    @Test
    public void deepLinkAppendsSceneEtcThroughTheShareLauncher() {
        PelvitiaGlobals.agreePrivatePolicy();
        Activity activity = Start.launch("pelvitia://open?scene=home&path=%2Fa&other=1&ext=x").get();
        assertTrue(activity instanceof PelvitiaThemisMainActivity);
        // Of the four query parameters, scene, path and ext are appended in their order, with path
        // still encoded, and other is dropped.
        assertEquals(MainURLGenerator.MAIN_URL + "&scene=home&path=%2Fa&ext=x", loadedUrl(activity));
    }

    @Test
    public void linkWithoutQueryOrUnparsableGivesTheMainUrl() {
        PelvitiaGlobals.agreePrivatePolicy();
        // Three links that must give the plain main URL: one with no query, one with a space in
        // the query, and one with another scheme and host.
        for (String link : new String[] {"pelvitia://open", "pelvitia://open?scene=a b", "https://x.example/?scene=a"}) {
            Intent intent = new Intent(app, PelvitiaThemisMainActivity.class).setData(Uri.parse(link));
            // Cleared on each pass because every launch sets the static splash again.
            SplashView.mSplashView = null;
            // The link is used as the failure message, so a failing assertion names the case that
            // broke.
            assertEquals(link, MainURLGenerator.MAIN_URL, loadedUrl(Start.launch(intent).get()));
        }
    }

    @Test
    public void debugBroadcastOpensItsResultUrlInTheWebViewPage() {
        String url = "https://www.app-host.example/debug/page?x=1";
        // The receiver answers by starting an activity. Idling lets that start happen, and the
        // recorded intent is then launched so the resulting page can be checked.
        app.sendBroadcast(new Intent(app, DebugLocalBroadcastReceiver.class).putExtra("result", url));
        shadowOf(Looper.getMainLooper()).idle();
        Activity page = Start.launch(shadowOf(app).getNextStartedActivity()).get();
        assertTrue(page instanceof PelvitiaWebViewActivity);
        assertEquals(url, loadedUrl(page));
    }
}
