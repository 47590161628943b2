/*
 * Checks which links the container's web adapter sends out of the page. Non-web schemes are
 * answered true and produce a view intent for the link with the new-task flag. An https link is
 * answered false, starts nothing and is not intercepted. Robolectric's shadow application records
 * each started activity, and getNextStartedActivity hands them back in order, removing each one as
 * it is read.
 */
package com.alimm.Maigc.Android.launch.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.kernel.page.TMSPage;
import com.uc.webview.export.WebResourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMSManifestWebAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void otherAppsSchemesGoOutAndWebLinksStay() {
        TMSManifestWebAdapter adapter = new TMSManifestWebAdapter();
        ITMSPage page = new TMSPage(null, "https://x.example/");

        assertTrue(adapter.shouldOverrideUrlLoading(page, new WebResourceRequest(Uri.parse("tbopen://m.example/shop?id=1"))));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("tbopen://m.example/shop?id=1", out.getDataString());
        // The flag is tested with a bit mask because other flags may be set as well.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A store link is handled the same way as the app scheme.
        assertTrue(adapter.shouldOverrideUrlLoading(page, new WebResourceRequest(Uri.parse("market://details?id=x"))));
        assertEquals("market://details?id=x", shadowOf(app).getNextStartedActivity().getDataString());

        assertFalse(adapter.shouldOverrideUrlLoading(page, new WebResourceRequest(Uri.parse("https://m.example/page"))));
        // Null here shows the https link started nothing, because the two earlier reads already
        // took the recorded starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        // A null response leaves the request to the web view's normal loading.
        assertNull(adapter.shouldInterceptRequest(page, new WebResourceRequest(Uri.parse("https://m.example/page"))));
    }
}
