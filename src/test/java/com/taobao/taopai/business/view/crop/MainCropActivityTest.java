/*
 * Drives the crop page under Robolectric, using images placed by MediaStoreImages, and checks what
 * pressing confirm does. A successful crop finishes the page with RESULT_OK and the output path. A
 * failed save, or a source path that has no file, keeps the page open and only removes the
 * "ProgressDialog" fragment. Every test goes through open, which builds the launch intent with the
 * source path, the output path and a 1:1 ratio, then waits until the crop view is laid out before
 * the test acts on it.
 */
package com.taobao.taopai.business.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.MediaStoreImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainCropActivityTest {

    private static final String URL = "http://h5.m.shop.example/taopai/crop.html";

    @Before
    public void setUp() {
        // Runs before each test, so it is in place ahead of the MediaStoreImages.add calls the
        // tests make.
        MediaStoreImages.install();
    }

    /**
     * The two ratio extras, 1 and 1, ask for a square crop; open returns the activity only after
     * the crop view has been measured.
     */
    private static Activity open(File image, String output) throws Exception {
        Intent intent = Start.intent(URL).putExtra("IMAGE_PATH", image.getPath()).putExtra("output", output)
                .putExtra("video_cover_crop_ratio_x", 1).putExtra("video_cover_crop_ratio_y", 1);
        Activity activity = Start.launch(intent).get();
        CropImageView view = activity.findViewById(R.id.cropImageView);
        // A non-zero width means the view has been laid out; a confirm clicked before that would
        // act on a view with no size yet.
        Start.waitFor(() -> view.getWidth() > 0);
        Thread.sleep(200); // the image loads on the view's own thread
        return activity;
    }

    @Test
    public void cropsToTheRatioAndReturnsTheOutput() throws Exception {
        // The source is 400×300 with a 1:1 ratio, and the largest square that fits is bounded by
        // the 300-pixel height, so the saved cover is expected to be 300×300.
        File image = MediaStoreImages.add("Camera", 400, 300);
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        Activity activity = open(image, output.getPath());
        activity.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        // isFinishing turns true once the page has finished, so the result code and the result
        // intent are read only after it has set them.
        Start.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("output"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), options);
        assertEquals(300, options.outWidth);
        assertEquals(300, options.outHeight);
    }

    @Test
    public void anImagePickedFromTheGalleryDropsTheProgressOnceLoaded() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        FragmentActivity activity = (FragmentActivity) open(MediaStoreImages.add("Camera", 200, 200), output.getPath());
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Feeds a gallery pick straight to the fragment in R.id.container, as if a picker had
        // returned a 300×200 image under request code 10011.
        fragments.findFragmentById(R.id.container).onActivityResult(10011, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(MediaStoreImages.add("Camera", 300, 200))));
        // Commits any fragment transactions the result queued, so the lookup by tag below sees the
        // state the result left behind.
        fragments.executePendingTransactions();

        Start.waitFor(() -> fragments.findFragmentByTag("ProgressDialog") == null);
    }

    @Test
    public void aFailedSaveKeepsThePageAndDropsTheProgress() throws Exception {
        File image = MediaStoreImages.add("Camera", 200, 200);
        // Nothing here creates the missing/dir parent, so the save has no directory to write the
        // cover into.
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/dir/cover.jpg");
        FragmentActivity activity = (FragmentActivity) open(image, output.getPath());
        activity.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        // The sleep gives the save time to begin, so the wait below doesn't pass before the
        // progress dialog has even been shown.
        Thread.sleep(200);
        Start.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);

        assertFalse(activity.isFinishing());
        // The file was not written and no result intent was set, so the page stays open for
        // another try.
        assertFalse(output.exists());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void aConfirmWithNoImageToCropDropsTheProgress() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        // The source path points at no file, so the crop view has no image and confirm has nothing
        // to crop.
        FragmentActivity activity = (FragmentActivity) open(new File("/nowhere/gone.jpg"), output.getPath());
        activity.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        Start.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog") == null);

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
