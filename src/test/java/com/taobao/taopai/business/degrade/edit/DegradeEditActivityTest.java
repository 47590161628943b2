/*
 * Robolectric tests of the degrade edit pages for a photo and for a recorded video. Each page is
 * launched from its own URL with the file path in an extra; the ensure button is tapped, and the
 * page must finish with the file handed back in its result.
 */
package com.taobao.taopai.business.degrade.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DegradeEditActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoIsHandedBackAsTheWorkflowResult() throws Exception {
        // The photo is a real 8x6 JPEG in the cache dir, so the page can read its size.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity page = Start.launch(Start.intent("http://h5.m.taobao.com/taopai/degradeimageedit.html")
                .putExtra("IMAGE_PATH", photo.getPath())).get();
        assertTrue(page instanceof DegradeImageEditActivity);
        // The title "1/1" shows the first of one image.
        assertEquals("1/1", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());

        page.findViewById(R.id.ensure).performClick();
        // Idling runs the work the ensure click posted before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // IMAGE_PATH comes back as a JSON array string of objects, each with the image's path and
        // width.
        JSONArray images = JSON.parseArray(shadowOf(page).getResultIntent().getStringExtra("IMAGE_PATH"));
        JSONObject image = (JSONObject) images.get(0);
        assertEquals(photo.getPath(), image.get("path"));
        // fastjson may give any Number type, so intValue is used to compare the width of 8.
        assertEquals(8, ((Number) image.get("width")).intValue());
        assertTrue(page.isFinishing());
    }

    @Test
    public void recordedVideoIsHandedBackAsTheWorkflowResult() {
        // duration is an int extra of 3; getIntExtra below defaults to 0, so a missing extra would
        // fail the check.
        Activity page = Start.launch(Start.intent("http://h5.m.taobao.com/taopai/degradevideoedit.html")
                .putExtra("VIDEO_PATH", "/sdcard/clip.mp4").putExtra("duration", 3)).get();
        assertTrue(page instanceof DegradeVideoEditActivity);

        page.findViewById(R.id.ensure).performClick();
        // Idling runs the click's posted work before the result Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(page).getResultIntent();
        assertEquals("/sdcard/clip.mp4", result.getStringExtra("VIDEO_PATH"));
        assertEquals(3, result.getIntExtra("duration", 0));
        assertTrue(page.isFinishing());
    }
}
