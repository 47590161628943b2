/*
 * Checks the image-loading helpers against a 24×16 PNG that setUp writes to the cache directory
 * before each test. The view setter must show a bitmap of that size, and the bitmap loader must
 * decode the file by path and release the handle. A missing file must fail with an IOException
 * whose message is "404", and the thumbnail handler must accept a video thumbnail URI but reject a
 * bad media type. setUp sets the Globals application first, before any loader runs.
 */
package com.taobao.taopai.embed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taobao.tao.Globals;
import com.taobao.taopai.embed.phenix.ThumbnailHandler;
import com.taobao.taopai.media.android.PhenixBitmapLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImageSupportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File image;

    @Before
    public void setUp() throws IOException {
        Globals.setApplication(app);
        image = new File(app.getCacheDir(), "cover.png");
        // PNG is lossless and ignores the quality of 100, so a decode gets back exactly 24×16.
        Bitmap bitmap = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** An image file reaches its view through the image adapter. */
    @Test
    public void imageFileReachesItsView() {
        ImageView view = new ImageView(app);
        ImageSupport.setImagePath(view, image);
        // The drawable is read right after setImagePath with no waiting, so the bitmap must
        // already be set on the view when the call returns.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(24, shown.getWidth());
        assertEquals(16, shown.getHeight());
    }

    /** The compositor's bitmap loader gives the decoded bitmap of a path. */
    @Test
    public void bitmapLoaderDecodesAPath() {
        PhenixBitmapLoader loader = PhenixBitmapLoader.getInstance();
        // blockingGet waits for the decode; the handle is opaque and is only passed back to
        // getBitmap and releaseBitmap.
        Object handle = loader.loadBitmap(image.getAbsolutePath()).blockingGet();
        assertEquals(24, loader.getBitmap(handle).getWidth());
        loader.releaseBitmap(handle);
    }

    /** A missing image fails the load with the loader's result code. */
    @Test
    public void missingImageFails() {
        try {
            // blockingGet throws the failure wrapped in a RuntimeException, so the IOException is
            // looked for as the cause.
            ImageSupport.getImageBitmap("file:///nowhere/none.png", null).blockingGet();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof IOException);
            assertEquals("404", e.getCause().getMessage());
        }
    }

    /** Thumbnail URIs are served by the thumbnail scheme; a bad media type is an IOException. */
    @Test
    public void thumbnailUriWithBadMediaType() {
        ThumbnailHandler handler = new ThumbnailHandler(app);
        // The URI built for video id 7 must be claimed by the thumbnail handler.
        assertTrue(handler.isSupported(ImageSupport.getVideoThumbnailUri(7).toString()));
        try {
            // The 9 sits where the media type goes, next to id 7; the handler must raise an
            // IllegalArgumentException and wrap it in an IOException.
            handler.handleScheme("taopai-thumb:///9/7");
            fail();
        } catch (IOException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
