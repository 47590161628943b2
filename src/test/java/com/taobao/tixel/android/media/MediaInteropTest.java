/*
 * Writes a one-sample AVC track through the muxer from MediaInterop.createMediaMuxer, and checks
 * that a track format with only its first codec-specific buffer is rejected. Each test writes into
 * its own temporary folder.
 */
package com.taobao.tixel.android.media;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.taobao.taopai.media.MediaMuxer;
import com.taobao.taopai.tracking.Trackers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaInteropTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void muxesSamplesIntoANewDirectory() throws Exception {
        // Neither "a" nor "b" exists yet, so the muxer has to create the output's parent folders.
        File output = new File(folder.getRoot(), "a/b/out.mp4");
        MediaMuxer muxer = MediaInterop.createMediaMuxer(new DefaultDataLocator(output), Trackers.TRACKER, 0);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67}));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68}));
        int track = muxer.addTrack(format);
        muxer.start();
        byte[] sample = {9, 8, 7, 6};
        muxer.writeSampleData(track, ByteBuffer.wrap(sample), 0, sample.length, 0, 33_000, 1);
        muxer.stop();
        muxer.close();

        byte[] written = Files.readAllBytes(output.toPath());
        // ISO-8859-1 maps each byte to one char, so a String search finds the sample's four bytes
        // in the written file.
        assertTrue(new String(written, "ISO-8859-1").contains(new String(sample, "ISO-8859-1")));
    }

    @Test
    public void anAvcTrackNeedsBothParameterSets() throws Exception {
        MediaMuxer muxer = MediaInterop.createMediaMuxer(
            new DefaultDataLocator(new File(folder.getRoot(), "out.mp4")), Trackers.TRACKER, 0);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67}));
        // Only csd-0 is set, so addTrack throws; the muxer is closed afterwards all the same.
        assertThrows(IllegalArgumentException.class, () -> muxer.addTrack(format));
        muxer.close();
    }
}
