/*
 * Exercises VideoCoverHelper with native graphics, so written covers can be decoded and their
 * pixels read. Frames and metadata come from ShadowMediaMetadataRetriever, registered per path.
 * The async tests read coverOf's result right after it returns, so they rely on the callback
 * having run by then. The cases are a 90° video whose cover comes out portrait, a 180° video that
 * keeps its shape, and an unreadable path that gets an error from the async call. The sync
 * getVideoPath call is checked for a plain cover, an empty result at zero width, and a cover drawn
 * from a registered frame.
 */
package com.taobao.taopai2.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.taobao.taopai2.album.bean.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCoverHelperTest {

    /**
     * A frame filled with one colour, so any pixel identifies which frame was used.
     */
    private static Bitmap frame(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * A missing or unreadable cover file becomes an AssertionError, failing the test.
     */
    private static Bitmap decode(String path) {
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static MediaBean video(String path) {
        MediaBean media = new MediaBean();
        media.setId(-1);
        media.setPath(path);
        return media;
    }

    /** The async cover of the media: its path at [0], or its error at [1]. */
    private static String[] coverOf(Application app, MediaBean media) {
        // The callbacks fill this array: [0] holds the cover path and [1] the error; the slot that
        // isn't hit stays null.
        String[] result = new String[2];
        VideoCoverHelper.generateVideoPathAsync(app, media, new VideoCoverHelper.IVideoCoverCallback() {
            @Override
            public void onCoverFinish(String coverPath) {
                result[0] = coverPath;
            }

            @Override
            public void onCoverError(String errorMsg) {
                result[1] = errorMsg;
            }
        });
        return result;
    }

    @Test
    public void coverIsTheVideosFirstFrameTurnedUpright() {
        Application app = RuntimeEnvironment.getApplication();
        String path = "/sdcard/DCIM/Camera/turned.mp4";
        // Registers an 8x4 red frame at time 0 with rotation 90, width 8, height 4 and a duration
        // of 15000.
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame(8, 4, Color.RED));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        MediaBean media = video(path);

        String[] result = coverOf(app, media);
        assertNull(result[1]);
        // The helper copies the retriever's duration onto the bean.
        assertEquals(15000, media.getDuration());
        Bitmap cover = decode(result[0]);
        // Rotating by 90 swaps the sides, so the 8x4 frame becomes a 4x8 cover that is still red
        // inside.
        assertEquals(4, cover.getWidth());
        assertEquals(8, cover.getHeight());
        assertEquals(Color.RED, cover.getPixel(2, 4));
    }

    @Test
    public void coverOfAVideoTurnedUpsideDownKeepsItsShape() {
        Application app = RuntimeEnvironment.getApplication();
        String path = "/sdcard/DCIM/Camera/upside_down.mp4";
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame(8, 4, Color.GREEN));
        // With a rotation of 180, the 8x4 frame keeps its 8x4 shape.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "180");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");

        String[] result = coverOf(app, video(path));
        assertNull(result[1]);
        Bitmap cover = decode(result[0]);
        assertEquals(8, cover.getWidth());
        assertEquals(4, cover.getHeight());
    }

    @Test
    public void unreadableVideoGetsAnErrorAsyncAndAPlainCoverSync() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is registered for this path, so the async call reports "width or height invalid"
        // and no path.
        String[] result = coverOf(app, video("/sdcard/broken.mp4"));
        assertNull(result[0]);
        assertEquals("width or height invalid", result[1]);

        // The sync call for an unreadable video still writes a plain cover at the requested width
        // of 6, whose pixels are 0x1affffff.
        String plain = VideoCoverHelper.getVideoPath(app, "/sdcard/broken.mp4", -1, 6, 3);
        Bitmap cover = decode(plain);
        assertEquals(6, cover.getWidth());
        assertEquals(0x1affffff, cover.getPixel(0, 0));
        // A requested width of 0 gives an empty string instead of a file.
        assertEquals("", VideoCoverHelper.getVideoPath(app, "/sdcard/other.mp4", -1, 0, 3));

        String path = "/sdcard/framed.mp4";
        // A blue 6x3 frame is registered at time key -1000 for this path, and the sync call must
        // draw from it.
        ShadowMediaMetadataRetriever.addFrame(path, -1000, frame(6, 3, Color.BLUE));
        File framed = new File(VideoCoverHelper.getVideoPath(app, path, -1, 6, 3));
        assertTrue(framed.isFile());
        assertEquals(Color.BLUE, decode(framed.getPath()).getPixel(1, 1));
    }
}
