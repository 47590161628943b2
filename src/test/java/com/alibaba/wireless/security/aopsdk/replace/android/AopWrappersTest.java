/*
 * Checks that the static wrappers of this package hand each call on to the Android object given to
 * them. Display size, real size and metrics, window bounds, the secure setting read and the
 * clipboard text must match what the platform itself returns. A platform call that throws must let
 * the exception out unchanged.
 */
package com.alibaba.wireless.security.aopsdk.replace.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.alibaba.wireless.security.aopsdk.replace.android.text.ClipboardManager;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alibaba.wireless.security.aopsdk.replace.android.view.Display;
import com.alibaba.wireless.security.aopsdk.replace.android.view.WindowMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AopWrappersTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void wrappersHandOnToAndroid() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        android.view.Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        Display.getSize(display, size);
        Point realSize = new Point();
        Display.getRealSize(display, realSize);
        assertEquals(new Point(720, 1280), size);
        // The test expects the wrapped size with and without decorations to agree on this
        // configuration.
        assertEquals(realSize, size);

        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        Display.getMetrics(display, metrics);
        assertEquals(720, DisplayMetrics.getwidthPixels(metrics));
        assertEquals(1280, DisplayMetrics.getheightPixels(metrics));
        // Compared with a second platform call rather than a fixed value, so the check holds
        // whatever bounds Robolectric reports.
        assertEquals(windowManager.getCurrentWindowMetrics().getBounds(),
                WindowMetrics.getBounds(windowManager.getCurrentWindowMetrics()));

        // The wrapped read must match the platform read of the same key, whatever value the
        // environment holds.
        assertEquals(android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id"),
                Settings.Secure.getString(context.getContentResolver(), "android_id"));
        // The service is an android.content.ClipboardManager, a subclass of the older android.text
        // type that the wrapper takes.
        android.text.ClipboardManager clipboard = context.getSystemService(android.content.ClipboardManager.class);
        ClipboardManager.setText(clipboard, "copied");
        assertEquals("copied", ClipboardManager.getText(clipboard).toString());
    }

    /**
     * Null metrics make the field read throw, and the test expects that same exception type.
     */
    @Test
    public void aFailingPlatformCallReachesTheCaller() {
        // the read fails inside the bridge's call and comes out of the wrapper unchanged
        assertThrows(NullPointerException.class, () -> DisplayMetrics.getheightPixels(null));
    }
}
