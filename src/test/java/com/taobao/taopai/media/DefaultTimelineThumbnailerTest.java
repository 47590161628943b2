/*
 * Checks that the timeline thumbnailer, reading frames registered with the shadow metadata
 * retriever, reports one scaled thumbnail per step of its range, in index order, on the main
 * looper.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.taobao.tixel.android.media.DefaultDataLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultTimelineThumbnailerTest {

    /** The thumbnailer delivers one frame per time of its range, in order, scaled to its image size. */
    @Test
    public void deliversFramesOfTheRange() throws InterruptedException {
        String path = "/sdcard/timeline.mp4";
        // Registers frames at 0, 250_000, 500_000 and 750_000, one for each of the four steps
        // asked for below.
        for (long t = 0; t < 1_000_000; t += 250_000) {
            ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(path), t,
                    Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888));
        }
        DefaultTimelineThumbnailer thumbnailer = new DefaultTimelineThumbnailer();
        // 0 to 1_000_000 in 4 steps puts the steps 250_000 apart, matching the registered frame
        // times.
        thumbnailer.setTimeRange(0, 1_000_000, 4);
        // The 320x160 frames are scaled to 80 wide and keep their 2:1 shape, so 80x40 is asserted.
        thumbnailer.setImageSize(80);
        List<Integer> indices = new ArrayList<>();
        List<Bitmap> frames = new ArrayList<>();
        thumbnailer.setOnProgressCallback((t, index, thumb) -> {
            indices.add(index);
            frames.add(thumb);
        });
        thumbnailer.setSource(Single.just(new DefaultDataLocator(path)));
        thumbnailer.start();
        // Polls for up to about two seconds (200 x 10 ms), idling the main looper so progress
        // callbacks run, and stops once four indices are in.
        for (int i = 0; i < 200 && indices.size() < 4; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(0, 1, 2, 3), indices);
        assertEquals(80, frames.get(0).getWidth());
        assertEquals(40, frames.get(0).getHeight());
    }
}
