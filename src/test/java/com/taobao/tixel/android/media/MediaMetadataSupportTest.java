/*
 * Checks MediaMetadataSupport and MediaFormatSupport against clips whose metadata and frames are
 * registered by path with Robolectric's ShadowMediaMetadataRetriever. The tests cover the
 * MediaFormat built from a clip and the duration read in two forms. They also cover a key frame
 * scaled to a size limit and how a query-string format is parsed.
 */
package com.taobao.tixel.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaMetadataSupportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The file holds 1234 zero bytes, so its length is known. Duration 2500 ms, a 1920 by 1080
     * size and a rotation of 90 are registered, along with a frame at 1_000_000.
     */
    private String clip() throws Exception {
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[1234]);
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addFrame(path, 1000_000, Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        return path;
    }

    @Test
    public void readsTheFormatDurationAndKeyFrameOfAClip() throws Throwable {
        String path = clip();

        MediaFormat format = MediaMetadataSupport.getMediaFormat(path);
        // The 2500 ms duration is stored as 2_500_000 in KEY_DURATION.
        assertEquals(2_500_000L, format.getLong(MediaFormat.KEY_DURATION));
        assertEquals(1920, format.getInteger(MediaFormat.KEY_WIDTH));
        assertEquals(1080, format.getInteger(MediaFormat.KEY_HEIGHT));
        assertEquals(90, MediaFormatSupport.getRotation(format));
        assertEquals(1234L, format.getLong(MediaFormatSupport.KEY_FILE_LENGTH));
        // missing metadata reads as 0
        assertEquals(0, format.getInteger(MediaFormat.KEY_BIT_RATE));

        assertEquals(2500L, MediaMetadataSupport.getDurationMillis(new DefaultDataLocator(path)));

        // scaled down to fit 480, keeping the aspect
        Bitmap frame = MediaMetadataSupport.getKeyFrame(path, 1000, 480, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        assertEquals(480, frame.getWidth());
        assertEquals(270, frame.getHeight());
    }

    @Test
    public void aClipWithoutADurationFailsOnlyWhereItMay() throws Exception {
        File file = folder.newFile("empty.mp4");
        String path = file.getAbsolutePath();
        // Only a width is registered, so the clip has no duration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "10");
        // the locator form answers 0, the path form throws
        assertEquals(0L, MediaMetadataSupport.getDurationMillis(new DefaultDataLocator(path)));
        // The path form parses the missing duration and throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> MediaMetadataSupport.getDurationMillis(path));
    }

    @Test
    public void parsesAFormatQuery() {
        // an integer that does not parse is left out, the rest is kept
        MediaFormat format = MediaFormatSupport.parseMediaFormat("mime=video/avc&tixel-g=30&latency=bad");
        assertEquals("video/avc", format.getString(MediaFormat.KEY_MIME));
        assertEquals(30, format.getInteger("tixel-g"));
        assertEquals(false, format.containsKey(MediaFormat.KEY_LATENCY));
    }
}
