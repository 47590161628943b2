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

    @Test
    public void cropsScalesToTheScreenAndGoesOnToEdit() throws Exception {
        MediaStoreImages.install();
        File image = MediaStoreImages.add("Camera", 1600, 1200);
        Intent intent = Start.intent(URL).putExtra("IMAGE_PATH", image.getPath())
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(URL)));
        Activity activity = Start.launch(intent).get();
        PissarroCropView cropView = activity.findViewById(R.id.cropview);
        Start.waitFor(() -> cropView.getCroppedBitmap() != null);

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
        assertEquals(width * 3 / 4, options.outHeight);
    }

    @Test
    public void closesWithoutAnImage() {
        Activity activity = Start.launch(Start.intent(URL)).get();
        assertTrue(activity.isFinishing());
    }
}
