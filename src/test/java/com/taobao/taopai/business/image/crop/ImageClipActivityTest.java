/*
 * Robolectric tests for the clip page. open makes a 1600x1200 image, launches the page with its
 * path and with params parsed from the URL, and waits for the crop view to hold a cropped bitmap.
 * The tests drag a frame edge or confirm as is, then decode only the bounds of the JPEG at
 * IMAGE_PATH in the next page's intent to check its shape; one test launches without an image.
 */
package com.taobao.taopai.business.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageClipActivityTest {

    private static final String URL = "http://h5.m.taobao.com/taopai/imageClip.html?bizScene=test";

    /**
     * Reinstalls the media store on each call, so the page always starts from a single 4:3 image.
     */
    private static Activity open() throws Exception {
        MediaStoreImages.install();
        File image = MediaStoreImages.add("Camera", 1600, 1200);
        // The params come from the same URL as the intent, so bizScene=test reaches the page both
        // ways.
        Intent intent = Start.intent(URL).putExtra("IMAGE_PATH", image.getPath())
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(URL)));
        Activity activity = Start.launch(intent).get();
        PissarroCropView cropView = activity.findViewById(R.id.cropview);
        Start.waitFor(() -> cropView.getCroppedBitmap() != null);
        return activity;
    }

    @Test
    public void aDragWithNoRatioCropsASmallerRegion() throws Exception {
        Activity activity = open();
        View cropView = activity.findViewById(R.id.cropview);
        int w = cropView.getWidth();
        int h = cropView.getHeight();
        long time = SystemClock.uptimeMillis();
        // Touches down at the right edge halfway down and moves to the middle, pulling the frame's
        // right edge in.
        cropView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, w - 1, h / 2f, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, w / 2f, h / 2f, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, w / 2f, h / 2f, 0));

        activity.findViewById(R.id.ensure).performClick();
        // Waits for the start rather than reading it right after the click, so the saved crop is
        // there before its file is decoded.
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("IMAGE_PATH"), options);
        // the frame's right edge followed the drag to the middle: the left half of the 4:3 image, 2:3
        assertEquals(2f / 3, (float) options.outWidth / options.outHeight, 0.05f);
    }

    @Test
    public void cropsScalesToTheScreenAndGoesOnToEdit() throws Exception {
        Activity activity = open();
        activity.findViewById(R.id.ensure).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        next[0] = shadowOf(activity).getNextStartedActivityForResult().intent;

        assertEquals("http://h5.m.taobao.com/taopai/imageedit.html", next[0].getDataString());
        assertTrue(next[0].getBooleanExtra("action_need_exit", false));
        assertNotNull(next[0].getSerializableExtra("pissaro_taopai_param"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(next[0].getStringExtra("IMAGE_PATH"), options);
        // the whole image, scaled down to fit the screen
        int width = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, options.outWidth);
        // 1600x1200 is 4:3, so a full-width export is three quarters as tall, e.g. 1080 px wide
        // gives 810 px.
        assertEquals(width * 3 / 4, options.outHeight);
    }

    @Test
    public void closesWithoutAnImage() {
        Activity activity = Start.launch(Start.intent(URL)).get();
        // With no IMAGE_PATH extra the page finishes at once.
        assertTrue(activity.isFinishing());
    }
}
