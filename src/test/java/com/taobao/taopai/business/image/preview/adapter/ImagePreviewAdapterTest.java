/*
 * Tests the page view made by ImagePreviewAdapter outside any pager. A page for a 400x300 image is
 * instantiated into a bare FrameLayout, then measured and laid out at 800x1200. It is then fed
 * synthetic taps while the main looper's clock is advanced by hand. The zoom is read back from the
 * image matrix, and the view passed to the tap listener is caught in a one-element array.
 */
package com.taobao.taopai.business.image.preview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A preview page: a single tap reaches the page's tap listener (which shows or hides the bars), and a double tap
 * zooms the image in, then back to its fit.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewAdapterTest {

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // DOWN and UP with the same timestamp make a zero-length tap at (x, y) in the view's
        // coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis, running whatever falls due in that time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static float scale(PhotoView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Only the matrix's x scale is read and used as the zoom level.
        return values[Matrix.MSCALE_X];
    }

    @Test
    public void singleTapReachesListenerAndDoubleTapZooms() throws Exception {
        MediaStoreImages.install();
        MediaBean bean = new MediaBean();
        bean.setPath(MediaStoreImages.add("Camera", 400, 300).getAbsolutePath());
        bean.setId(1);
        List<MediaBean> images = new ArrayList<>();
        images.add(bean);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(activity, images);
        final View[] tapped = new View[1];
        adapter.setOnViewTapListener(v -> tapped[0] = v);

        PhotoView page = (PhotoView) adapter.instantiateItem(container, 0);
        // Measure and layout are done by hand because the container is never attached to a window.
        page.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 800, 1200);
        // The drawable is set after instantiateItem returns, so the loop sleeps and idles up to
        // 100 rounds until it appears.
        for (int i = 0; i < 100 && page.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        // The 400x300 picture is fitted to the page's width.
        float fit = scale(page);
        // Fit to width: for example an intrinsic width of 400 at scale 2 gives 800, within 1 px.
        assertEquals(800f, page.getDrawable().getIntrinsicWidth() * fit, 1f);

        tap(page, 400, 600);
        // A single tap is not reported at once: it is held back until the double-tap timeout
        // passes with no second tap.
        assertNull(tapped[0]);
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        assertSame(page, tapped[0]);

        tap(page, 400, 600);
        idle(60);
        tap(page, 400, 600);
        // Two taps 60 ms apart form a double tap, which doubles the fitted scale.
        assertEquals(2 * fit, scale(page), 0.01f);
        // Waiting past the timeout keeps the next pair of taps from joining the earlier ones.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
        tap(page, 400, 600);
        idle(60);
        tap(page, 400, 600);
        // A second double tap goes back to the fitted scale.
        assertEquals(fit, scale(page), 0.01f);
    }
}
