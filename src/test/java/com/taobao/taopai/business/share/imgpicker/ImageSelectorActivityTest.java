/*
 * Robolectric tests of the image selector. setUp installs a fake media store holding three images
 * in two albums. open() starts the selector the way callers do, by catching the intent
 * ImageSelector.open sends from a host activity and launching it; click() taps a grid cell. The
 * tests cover switching albums and returning a single pick, refusing oversized images before a
 * crop, handing off to the crop page and back, the camera cell, and a crop result that arrives
 * after the selector is recreated.
 */
package com.taobao.taopai.business.share.imgpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.MediaStoreImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    /**
     * Records each path as the view's content description instead of loading a bitmap, so no image
     * decoding happens in tests.
     */
    private static final ImageLoader LOADER = (context, path, view) -> view.setContentDescription(path);

    @Before
    public void setUp() throws Exception {
        // The store is installed fresh before each test; the three images give Camera two entries
        // and Screenshots one, and uri(n) names them in the order they are added.
        MediaStoreImages.install();
        MediaStoreImages.add("Camera", 120, 90);
        MediaStoreImages.add("Screenshots", 90, 160);
        MediaStoreImages.add("Camera", 100, 100);
    }

    /** Opens the picker as its callers do, and returns it with its opener. */
    private static Activity open(ImageConfig config) {
        // setup() takes the host through its full start, so it can start the selector for a
        // result.
        Activity opener = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageSelector.open(opener, config);
        // The selector is launched from the exact intent the host sent, so extras built by
        // ImageSelector.open reach it unchanged.
        Intent intent = shadowOf(opener).getNextStartedActivityForResult().intent;
        return Start.launch(intent).get();
    }

    private static void click(Activity selector, int position) {
        RecyclerView grid = selector.findViewById(R.id.image_selector_grid);
        // findViewHolderForAdapterPosition gives null for cells not laid out, so the grid must
        // have been laid out before a click.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void picksAnImageOfTheChosenAlbum() {
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().requestCode(3).build());
        RecyclerView grid = selector.findViewById(R.id.image_selector_grid);
        assertEquals(4, grid.getAdapter().getItemCount()); // the camera, then all three images

        selector.findViewById(R.id.image_selector_folder).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The third menu item is expected to be the Screenshots album.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        // After the album switch the grid is measured and laid out again so its new cells exist
        // for click().
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        assertEquals("Screenshots", ((TextView) selector.findViewById(R.id.title_text)).getText().toString());
        // One camera cell plus the single screenshot gives 2.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 1 is the screenshot, which is uri(2), the second image added; a single select
        // with no crop returns it at once.
        click(selector, 1);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(Collections.singletonList(MediaStoreImages.uri(2).toString()),
                shadowOf(selector).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT));
    }

    @Test
    public void refusesAnImageOverTenMegabytesForACrop() throws Exception {
        // Appending 10 × 1024 × 1024 = 10,485,760 zero bytes to a 100×100 image pushes its file
        // past ten megabytes.
        File big = MediaStoreImages.add("Camera", 100, 100);
        try (OutputStream out = new FileOutputStream(big, true)) {
            out.write(new byte[10 * 1024 * 1024]);
        }
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().crop(1, 1, -1, -1).build());
        click(selector, 1); // the newest image, the big one
        // A refused pick leaves the selector open and explains itself in a toast.
        assertFalse(selector.isFinishing());
        assertEquals("The image is too large", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropsThePickBeforeReturningIt() {
        // A 16:9 crop should pass both ratio numbers to the crop page as extras.
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().crop(16, 9, -1, -1).build());
        click(selector, 1);
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals("http://h5.m.shop.example/taopai/crop.html", crop.intent.getDataString());
        // Position 1 holds the newest image, uri(3), the last one added in setUp.
        assertEquals(MediaStoreImages.uri(3).toString(), crop.intent.getStringExtra("IMAGE_PATH"));
        assertEquals(16, crop.intent.getIntExtra("video_cover_crop_ratio_x", 0));
        assertEquals(9, crop.intent.getIntExtra("video_cover_crop_ratio_y", 0));
        assertFalse(selector.isFinishing());

        // The selector picks the crop output path; the test echoes it back as the crop page would,
        // and that path becomes the result.
        String output = crop.intent.getStringExtra("output");
        shadowOf(selector).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", output));
        assertTrue(selector.isFinishing());
        assertEquals(Collections.singletonList(output),
                shadowOf(selector).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT));
    }

    @Test
    public void refusesAnImageWiderThanACropTakes() throws Exception {
        // Only the width is large here (1500 against 100), so this refusal comes from the image's
        // pixel size, not its file size.
        MediaStoreImages.add("Camera", 1500, 100);
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().crop(1, 1, -1, -1).build());
        click(selector, 1); // the newest image, the wide one
        assertFalse(selector.isFinishing());
        // No crop page is started for the wide image.
        assertNull(shadowOf(selector).getNextStartedActivityForResult());
        assertEquals("The image is too large", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCropPageWritesThePickOnAFreshInstall() throws Exception {
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().crop(1, 1, -1, -1).build());
        click(selector, 1);
        Intent crop = shadowOf(selector).getNextStartedActivityForResult().intent;
        // This runs the real crop page from the selector's intent, so the output path the selector
        // chose must be writable on a fresh install.
        Activity page = Start.launch(crop).get();
        View cropView = page.findViewById(R.id.cropImageView);
        // The crop view must have a width before its image can be shown and cropped.
        Start.waitFor(() -> cropView.getWidth() > 0);
        Thread.sleep(200); // the image loads on the view's own thread
        page.findViewById(R.id.imgbtn_taopai_share_confirm_crop_photo).performClick();
        Start.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The confirm button has to leave a non-empty file at the output path the selector asked
        // for.
        assertTrue(new File(crop.getStringExtra("output")).length() > 0);
    }

    @Test
    public void returnsACameraShot() {
        Activity selector = open(new ImageConfig.Builder(LOADER).singleSelect().build());
        // Position 0 is always the camera cell, ahead of the images.
        click(selector, 0); // the camera cell
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera is handed a content URI to write into.
        assertEquals("content", output.getScheme());

        // The camera answers with an empty intent, so the selector must return the file behind the
        // URI it supplied itself.
        shadowOf(selector).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        assertTrue(selector.isFinishing());
        String shot = shadowOf(selector).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT).get(0);
        // The returned path must end in the camera folder and the URI's last segment; the path
        // itself is the failure message.
        assertTrue(shot, shot.endsWith("/camera/" + output.getLastPathSegment()));
    }

    @Test
    public void handsBackACropThatEndsAfterTheSelectorIsRecreated() {
        Activity opener = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageSelector.open(opener, new ImageConfig.Builder(LOADER).singleSelect().crop(1, 1, -1, -1).build());
        // The controller is kept so the same selector can be recreated mid-flow.
        org.robolectric.android.controller.ActivityController<? extends Activity> controller =
                Start.launch(shadowOf(opener).getNextStartedActivityForResult().intent);
        click(controller.get(), 1);
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        String output = crop.getStringExtra("output");

        // The crop result is delivered to the new instance, so what it needs to finish must
        // survive recreation.
        controller.recreate(); // e.g. the screen turns while the crop page is open
        Activity selector = controller.get();
        // The result is delivered directly with request code 1003 because the new instance's
        // shadow did not start the crop itself; the selector must accept that code as a crop
        // result.
        shadowOf(selector).callOnActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra("output", output));
        assertTrue(selector.isFinishing());
        assertEquals(Collections.singletonList(output),
                shadowOf(selector).getResultIntent().getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT));
    }
}
