/*
 * Tests CompressTaskManager.startCompress with generated JPEGs, a MediaStore content URI and a
 * damaged file. Each test builds MediaBean entries with a path and a MIME type, hands them to a
 * new manager and collects what its listener reports. The compress helper returns once the
 * expected number of images has arrived, so results.get(i) follows the order in which they were
 * reported. Decoded bounds, file locations and file bytes are then checked against the inputs.
 */
package com.taobao.taopai.business.image.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import com.alimm.Maigc.Android.Start;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.taobao.taopai.business.image.MediaStoreImages;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.util.BitmapSizeUtil;
import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The preview's confirm step: a picked image larger than the screen is re-encoded down to it, a small JPEG is
 * handed on as it is, and the results come back in the order that the images were picked.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressTaskManagerTest {

    /**
     * Every bean built here is marked image/jpeg, matching the generated files.
     */
    private static MediaBean bean(File file) {
        MediaBean bean = new MediaBean();
        bean.setPath(file.getAbsolutePath());
        bean.setMimeType("image/jpeg");
        return bean;
    }

    /** What the manager hands back for the picked media, once it has handed back that many. */
    private static List<Image> compress(Activity activity, List<MediaBean> picked, int count) throws InterruptedException {
        // Each onComplete call appends its images; the helper returns once count images have
        // arrived in total, however many calls that took.
        final List<Image> results = new ArrayList<>();
        new CompressTaskManager(activity).startCompress(picked, new CompressTaskManager.OnCompressListener() {
            @Override
            public void onComplete(List<Image> result) {
                results.addAll(result);
            }
        });
        Start.waitFor(() -> results.size() == count);
        return results;
    }

    @Test
    public void shrinksLargeImagesKeepsSmallOnesInPickOrder() throws Exception {
        MediaStoreImages.install();
        // Per the assertions below, 4000x3000 must be shrunk to the screen size while 100x80 is
        // left alone.
        File large = MediaStoreImages.add("Camera", 4000, 3000);
        File small = MediaStoreImages.add("Camera", 100, 80);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaBean> picked = new ArrayList<>();
        picked.add(bean(large));
        picked.add(bean(small));
        List<Image> results = compress(activity, picked, 2);

        // A new path shows the large image was re-encoded rather than handed on.
        assertNotEquals(large.getAbsolutePath(), results.get(0).getPath());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0).getPath(), opts);
        assertTrue(opts.outWidth > 0 && opts.outWidth < 4000);
        // The result's height must not exceed the height BitmapSizeUtil.getSize gives for this
        // activity.
        assertTrue(opts.outHeight <= BitmapSizeUtil.getSize(activity).getHeight());
        // The small JPEG comes back second, as picked, at its own path.
        assertEquals(small.getAbsolutePath(), results.get(1).getPath());
    }

    @Test
    public void copiesAMediaStoreImageIntoTheAppCache() throws Exception {
        MediaStoreImages.install();
        File small = MediaStoreImages.add("Camera", 100, 80);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaBean bean = new MediaBean();
        // The path is the content URI from MediaStoreImages.uri(1), not a file path.
        bean.setPath(MediaStoreImages.uri(1).toString());
        bean.setMimeType("image/jpeg");
        List<MediaBean> picked = new ArrayList<>();
        picked.add(bean);
        List<Image> results = compress(activity, picked, 1);

        File copy = new File(results.get(0).getPath());
        // The copy must sit directly under cacheDir/q_copy and match the source byte for byte.
        assertEquals(new File(activity.getCacheDir(), "q_copy"), copy.getParentFile());
        assertArrayEquals(java.nio.file.Files.readAllBytes(small.toPath()), java.nio.file.Files.readAllBytes(copy.toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real decoder, which decodes no bitmap from a damaged file
    public void anImageThatDoesNotDecodeIsHandedOnAsItIs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File damaged = new File(activity.getCacheDir(), "damaged.heic");
        // Four bytes under a .heic name with an image/heic type; the native decoder yields no
        // bitmap from them.
        java.nio.file.Files.write(damaged.toPath(), new byte[]{1, 2, 3, 4});
        MediaBean bean = new MediaBean();
        bean.setPath(damaged.getAbsolutePath());
        bean.setMimeType("image/heic");
        List<MediaBean> picked = new ArrayList<>();
        picked.add(bean);
        List<Image> results = compress(activity, picked, 1);

        // With nothing decoded, the original path comes back unchanged.
        assertEquals(damaged.getAbsolutePath(), results.get(0).getPath());
    }
}
