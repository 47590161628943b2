/*
 * Robolectric tests of the multi-image edit page, run with native graphics so the pixels drawn and
 * encoded are real. open writes count images to MediaStoreImages, passes them in as
 * PREVIEW_CHECKED with params from the current url, and waits for the current page's view to hold
 * a bitmap. drag sends a down, ten moves and an up along a line, and done taps the confirm button
 * and parses the elements extra of an OK result as Image objects. The tests decode the exported
 * JPEGs to check graffiti colour, mosaic with undo and crop ratio, and they also cover a refused
 * ratio, a retry after a failed upload, and RoundView's ring.
 */
package com.taobao.taopai.business.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alimm.Maigc.Android.Start;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.business.image.edit.crop.view.PissarroCropView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.RoundView;
import com.taobao.taopai.business.image.external.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * imageedit.html: edits each page of the images handed in, and done exports each page to a JPEG and
 * returns the result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageMultipleEditActivityTest {

    private static final String URL = "http://h5.m.taobao.com/taopai/imageedit.html?bizScene=test";

    /**
     * Read by open, so a test can add query parameters before opening.
     */
    private String url = URL;

    /** Pissarro's config and artwork flag live for the process: each test starts from the defaults. */
    @Before
    public void defaults() {
        Pissarro.instance().setConfig(new Config.Builder().build());
        Pissarro.instance().setArtwork(false);
    }

    private Activity open(int count) throws Exception {
        // Gives square 400x400 red pages.
        return open(count, false, 400);
    }

    /** With halves, the first image is red on its left half and blue on its right; the last is width x 400. */
    private Activity open(int count, boolean halves, int width) throws Exception {
        MediaStoreImages.install();
        ArrayList<MediaImage> images = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Every image is 400 high and only the last takes the given width, so open(2, false,
            // 800) gives a 2:1 second page.
            File file = MediaStoreImages.add("Camera", i == count ? width : 400, 400, Color.RED);
            if (halves && i == 1) {
                Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                // Overwrites the first file with a red left half and a blue right half at quality
                // 100, keeping the media store row added above.
                new Canvas(bitmap).drawRect(200, 0, 400, 400, paint(Color.BLUE));
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
            MediaImage image = new MediaImage();
            image.setId(i);
            image.setPath(file.getPath());
            image.setWidth(i == count ? width : 400);
            image.setHeight(400);
            images.add(image);
        }
        Intent intent = Start.intent(url).putParcelableArrayListExtra("PREVIEW_CHECKED", images)
                .putExtra("pissaro_taopai_param", TaopaiParams.from(Uri.parse(url)));
        Activity activity = Start.launch(intent).get();
        // The page is ready once the view of the current page holds a bitmap.
        Start.waitFor(() -> current(activity).getBitmap() != null);
        return activity;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private static FeatureGPUImageView current(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View page = pager.getChildAt(pager.getCurrentItem());
        return page.findViewById(R.id.gpuImage);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Ten equal steps: from x 0 to w, the fifth move lands at w/2, so the view sees one
        // continuous stroke.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static List<Image> done(Activity activity) throws Exception {
        activity.findViewById(R.id.tv_image_edit_sure).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Waits for the result, since exporting can finish after the click returns.
        Start.waitFor(() -> shadow.getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // One parsed entry per page, in page order.
        return JSON.parseArray(shadow.getResultIntent().getStringExtra("elements"), Image.class);
    }

    @Test
    public void graffitiIsExportedIntoEachPagesJpeg() throws Exception {
        Activity activity = open(2);
        activity.findViewById(R.id.iv_image_edit_menu_draw).performClick();
        FeatureGPUImageView imageView = current(activity);
        // The colour panel appearing shows that draw mode has been entered.
        Start.waitFor(() -> activity.findViewById(R.id.color_selector) != null);
        assertEquals(FeatureGPUImageView.Mode.GRAFFITI, imageView.getMode());
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        // A horizontal stroke across the middle of the first page.
        drag(imageView, 0, h / 2f, w, h / 2f);
        assertTrue(imageView.isEdit());

        List<Image> images = done(activity);

        assertEquals(2, images.size());
        Bitmap first = BitmapFactory.decodeFile(images.get(0).getPath());
        assertEquals(400, first.getWidth());
        // the stroke crosses the middle of the first page in the colour picked (the first, white)
        int stroke = first.getPixel(200, 200);
        // White is high in green and blue, which the red page lacks.
        assertTrue(Color.green(stroke) > 200 && Color.blue(stroke) > 200);
        int red = BitmapFactory.decodeFile(images.get(1).getPath()).getPixel(200, 200);
        // The second page was not drawn on and stays red.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 60);
    }

    @Test
    public void graffitiOnALaterPageTakesTheColourChecked() throws Exception {
        Activity activity = open(2);
        View draw = activity.findViewById(R.id.iv_image_edit_menu_draw);
        draw.performClick();
        // Idling lets the panel's change finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        // the panel closes so that the pager pages again, and opens on the second page
        draw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Opened again, this time on the second page.
        draw.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeatureGPUImageView imageView = current(activity);
        drag(imageView, 0, imageView.getHeight() / 2f, imageView.getWidth(), imageView.getHeight() / 2f);

        // the first colour, still checked, on the red second page
        int stroke = BitmapFactory.decodeFile(done(activity).get(1).getPath()).getPixel(200, 200);
        assertTrue(Color.green(stroke) > 200 && Color.blue(stroke) > 200);
    }

    @Test
    public void mosaicPixelatesWhereItIsDrawnAndUndoTakesItBack() throws Exception {
        // One page, red on the left half and blue on the right.
        Activity activity = open(1, true, 400);
        activity.findViewById(R.id.iv_image_edit_menu_mosaic).performClick();
        Start.waitFor(() -> activity.findViewById(R.id.size_selector) != null);
        FeatureGPUImageView imageView = current(activity);
        assertEquals(FeatureGPUImageView.Mode.MOSAIC, imageView.getMode());
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        // Strokes across the upper quarter and then the lower quarter.
        drag(imageView, 0, h / 4f, w, h / 4f);
        drag(imageView, 0, h * 3 / 4f, w, h * 3 / 4f);
        // the second stroke is taken back
        activity.findViewById(R.id.undo).performClick();

        Bitmap page = BitmapFactory.decodeFile(done(activity).get(0).getPath());

        // each cell takes the colour of its top left pixel: the cell across the middle is red
        // into the blue half where the stroke ran, and the blue half keeps its colour where the
        // stroke was undone
        int mosaic = page.getPixel(205, 100);
        assertTrue(Color.red(mosaic) > 150 && Color.blue(mosaic) < 100);
        int kept = page.getPixel(205, 300);
        assertTrue(Color.blue(kept) > 150 && Color.red(kept) < 100);
    }

    @Test
    public void cropReplacesThePageWithTheRatioChosen() throws Exception {
        Activity activity = open(1);
        activity.findViewById(R.id.iv_image_edit_menu_cut).performClick();
        Start.waitFor(() -> activity.findViewById(R.id.crop_image) != null);
        Start.waitFor(() -> ((PissarroCropView) activity.findViewById(R.id.crop_image)).getCroppedBitmap() != null);
        // Picks the 16:9 ratio and confirms; the crop view's removal shows that the crop was
        // applied.
        activity.findViewById(R.id.radioButton_size_16).performClick();
        activity.findViewById(R.id.confirm).performClick();
        Start.waitFor(() -> activity.findViewById(R.id.crop_image) == null);
        assertTrue(current(activity).isCropped());

        Image image = done(activity).get(0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        assertEquals(16f / 9, (float) options.outWidth / options.outHeight, 0.05f);
    }

    @Test
    public void doneNamesThePagesOfAnUnsupportedRatioAndExportsNothing() throws Exception {
        // Two pages, the second 800x400 (2:1), whose ratio done refuses.
        Activity activity = open(2, false, 800);

        activity.findViewById(R.id.tv_image_edit_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Image 2: the ratio is not supported, crop it first",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No result intent is set, so nothing was exported.
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void aDoneAfterAFailedUploadUploadsThePagesAgain() throws Exception {
        // sync_upload=1 makes done upload the pages before returning, so the result carries cdnURL
        // entries.
        url = URL + "&sync_upload=1";
        // a file where the uploader keeps its copies fails the first upload
        File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "uploader");
        // The parent is the files dir; mkdirs makes sure it exists before the blocking file is
        // created.
        store.getParentFile().mkdirs();
        assertTrue(store.createNewFile());
        Activity activity = open(1);
        activity.findViewById(R.id.tv_image_edit_sure).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes when the upload gives up, and no result is set.
        Start.waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getResultIntent());
        // Deleting the file lets the next done upload the pages again.
        store.delete();

        done(activity);
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("elements").contains("cdnURL"));
    }

    @Test
    public void aRingWidthIsDrawnAndLaidOut() {
        RoundView ring = new RoundView(RuntimeEnvironment.getApplication());
        // Laid out at 100x100 first, so the new width has to request another layout.
        ring.layout(0, 0, 100, 100);
        ring.setStrokeWidth(20);
        assertTrue(ring.isLayoutRequested());
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Draws into a 100x100 bitmap, with the ring centred at (50, 50).
        ring.draw(new Canvas(bitmap));
        // the ring spans 10 px either side of the radius, which is getRadius() less the stroke
        assertEquals(Color.WHITE, bitmap.getPixel(50 + ring.getRadius() - 12, 50));
    }
}
