/*
 * Checks the navigation builder. A page URL started with extras and a request code must reach the
 * for-result queue carrying both, and resolve through the package manager to the video picker
 * activity. A URL that no page serves must end in the URL error toast.
 */
package com.taobao.taopai.embed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavSupportTest {

    /** A page URL with extras and a request code starts, for a result, the activity that the manifest maps it to. */
    @Test
    public void pageUrlStartsItsActivityForResult() {
        // A plain Activity, taken through setup, is enough to act as the caller.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("biz_scene", "social");
        NavSupport.navigation(activity).putExtra(extras).forResult(7).start("http://h5.m.taobao.com/taopai/select.html?a=1");

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("social", started.intent.getStringExtra("biz_scene"));
        // resolveActivity matches the started intent against the intent filters in the manifest,
        // which must lead to the picker.
        ResolveInfo target = activity.getPackageManager().resolveActivity(started.intent, 0);
        assertEquals("com.taobao.taopai.business.record.videopicker.VideoPickerActivity", target.activityInfo.name);
    }

    /** A URL that no page serves ends in the error toast, not a crash. */
    @Test
    public void unknownUrlShowsTheError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With checkActivities(true), Robolectric throws when an intent resolves to no activity,
        // so the unknown URL reaches the error path instead of being accepted silently.
        shadowOf(activity.getApplication()).checkActivities(true);
        NavSupport.navigation(activity).start("http://nowhere.example/none.html");
        assertEquals(activity.getString(com.taobao.taopai.business.R.string.taopai_url_error), ShadowToast.getTextOfLatestToast());
    }
}
