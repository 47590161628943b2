/*
 * Checks LCToast.show in two ways. Given an Activity, the test expects it to add one TextView with
 * id lc_toast, or reuse the one already there. That view has white text of size 15 and left
 * padding of 25, both scaled by density, and stays opaque for a while before fading to
 * transparent. Given any other Context, the test expects a system Toast centred on screen.
 * Robolectric's main looper is paused, so the alpha only changes when the test idles it forward.
 */
package com.taobao.android.litecreator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.android.litecreator.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LCToastTest {

    @Test
    public void activityShowsOneStyledToastViewThatFadesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LCToast.show(activity, "saved");
        TextView view = activity.findViewById(R.id.lc_toast);
        assertEquals("saved", view.getText().toString());
        assertEquals(0xffffffff, view.getCurrentTextColor());
        float density = activity.getResources().getDisplayMetrics().density;
        // Text size and padding are compared after scaling by density; at density 1.0 they are 15
        // px and 25 px. The (int) truncation on both sides keeps fractional densities comparable.
        assertEquals((int) (15 * density), (int) view.getTextSize());
        assertEquals((int) (25 * density), view.getPaddingLeft());

        LCToast.show(activity, "again");
        // A second show on the same activity must not add another view. It reuses the first view
        // and replaces its text.
        assertSame(view, activity.findViewById(R.id.lc_toast));
        assertEquals("again", view.getText().toString());

        // Timing counts from the second show: 600 ms in, the view is still opaque, and 3400 ms
        // later (4 s in all) it is at alpha 0.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1f, view.getAlpha(), 0.01f);
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertEquals(0f, view.getAlpha(), 0.01f);
    }

    @Test
    public void aToastInAnotherActivityLeavesTheFirstOneFading() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        LCToast.show(first, "saved");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The first toast has run for 600 ms when the second activity shows its own. A show in one
        // activity must not cancel or restart the fade in another, so both end at alpha 0.
        LCToast.show(second, "sent");

        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        assertEquals(0f, first.findViewById(R.id.lc_toast).getAlpha(), 0.01f);
        assertEquals(0f, second.findViewById(R.id.lc_toast).getAlpha(), 0.01f);
    }

    @Test
    public void otherContextsGetACentredSystemToast() {
        LCToast.show(RuntimeEnvironment.getApplication(), "offline");
        // Draining the main looper lets the posted system toast reach ShadowToast before its text
        // and gravity are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("offline", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
