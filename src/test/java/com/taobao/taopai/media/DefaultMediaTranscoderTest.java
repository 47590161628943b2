/*
 * Runs the export transcoder end to end over a one-frame clip and checks what it writes. A shadow
 * muxer records the format of each track it is given, so tests can read back the width and height
 * that were encoded. The transcode helper clears that record and sets config flags. It then builds
 * a session whose project holds the clip as its video track, and sets the time range, crop rect
 * and output size. Finally it starts the transcoder and pumps the main looper until a callback
 * stores either the transcoder or its error. clip() must run first, so that the shadow extractor
 * knows the file.
 */
package com.taobao.taopai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.media.ShadowDeviceMediaCodec;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.mediafw.MediaPipelineException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class,
        ShadowDeviceMediaCodec.ShadowDeviceMediaExtractor.class, DefaultMediaTranscoderTest.TrackRecordingMuxer.class})
public class DefaultMediaTranscoderTest {

    /** The host's muxer, which also keeps the format of each track added, as a reader of the file would see it. */
    @Implements(MediaMuxer.class)
    public static class TrackRecordingMuxer extends ShadowMediaMuxer {
        /**
         * One list per added track: all of its keys, then all of its values in the same order. The
         * list is static, so it outlives each muxer and is shared by every test that uses this
         * shadow, which is why transcode clears it first.
         */
        static final List<List<Object>> TRACKS = Collections.synchronizedList(new ArrayList<>());

        /**
         * Records the track before delegating, so the Robolectric shadow still assigns and returns
         * the track index.
         */
        @Implementation
        protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
            // Keys [mime, width, height] with values [avc, 32, 16] become [mime, width, height,
            // avc, 32, 16].
            List<Object> track = new ArrayList<>(Arrays.asList(keys));
            track.addAll(Arrays.asList(values));
            TRACKS.add(track);
            return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        }

        /** The value of the key in the format of the last track added. */
        public static Object last(String key) {
            List<Object> track = TRACKS.get(TRACKS.size() - 1);
            // Keys and values have equal length, so half the size is the key count; in the
            // example, width is at index 1, so its value is at 3 + 1 = 4, giving 32. With no track
            // recorded, get(-1) throws IndexOutOfBoundsException.
            return track.get(track.size() / 2 + track.indexOf(key));
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfig() {
        // The config instance is shared across tests in the process, so the flags set in transcode
        // are wiped here to keep them from reaching later tests.
        OrangeConfig.getInstance().updateConfig("taopai", new HashMap<>());
    }

    @Test
    public void transcodesTheRangeAndRectOfTheClipToTheAskedSize() throws Exception {
        File output = new File(folder.getRoot(), "out.mp4");
        Object result = transcode(clip(), output);
        // The result's string is the failure message, so a failing run shows the error that
        // onError stored.
        assertTrue(String.valueOf(result), result instanceof DefaultMediaTranscoder);
        assertTrue(output.length() > 0);
        // The clip has only a video track, so the muxer should get exactly one track.
        assertEquals(1, TrackRecordingMuxer.TRACKS.size());
        // 32x16 is the size set with setVideoSize, not the 48x24 crop rect or the 64x64 source.
        assertEquals(32, TrackRecordingMuxer.last(MediaFormat.KEY_WIDTH));
        assertEquals(16, TrackRecordingMuxer.last(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void anOutputThatCannotBeWrittenIsReportedAsAnError() throws Exception {
        // The parent "taken" is an ordinary file, so the output can't be created; onError should
        // fire and no file should be left behind.
        File output = new File(folder.newFile("taken"), "out.mp4");
        assertTrue(transcode(clip(), output) instanceof MediaPipelineException);
        assertFalse(output.exists());
    }

    /** A one-frame 64x64 AVC clip, which the host's extractor reads. */
    private File clip() throws Exception {
        File clip = folder.newFile("clip.mp4");
        byte[] frame = {0, 0, 0, 1, 0x65, 7, 8, 9};
        Files.write(clip.toPath(), frame);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        // One second, so the half-second range asked for in transcode lies inside the clip.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 66, 0, 30}));
        format.setByteBuffer("csd-1", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x68, 1}));
        // Registered by the file's path, so an extractor opened on that path sees this format and
        // sample.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, frame);
        return clip;
    }

    /** Transcodes the first half second of the clip's 48x24 rect at (8, 16) to 32x16, as the session makes the transcoder. */
    private static Object transcode(File clip, File output) throws Exception {
        // Cleared so that TRACKS.size() and last() reflect only this run.
        TrackRecordingMuxer.TRACKS.clear();
        // the host has no processor count (Os.sysconf), which the session's frame statistics need
        Map<String, String> config = new HashMap<>();
        config.put("render_cost_optimize", "true");
        // Selects the media-codec encoder factory, which the shadowed MediaCodec serves here.
        config.put("exporterDefaultEncoderFactoryFlags", "media-codec");
        OrangeConfig.getInstance().updateConfig("taopai", config);
        SessionBootstrap bootstrap = Sessions.bootstrap(RuntimeEnvironment.getApplication(), new Intent(), null);
        SessionClient session = bootstrap.createSessionClient();
        // The transcoder built below reads its source from the session's project, so the clip must
        // be added before createExportTranscoder.
        ProjectCompat.addVideoTrack(session.getProject(), clip.getPath());

        // A one-slot array lets the anonymous callback write a result that the wait loop reads;
        // either callback fills it.
        Object[] result = new Object[1];
        DefaultMediaTranscoder transcoder = bootstrap.createExportTranscoder(session, output, new DefaultMediaTranscoder.Callback() {
            @Override
            public void onComplete(DefaultMediaTranscoder transcoder) {
                result[0] = transcoder;
            }

            @Override
            public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error) {
                result[0] = error;
            }
        }, null);
        // 0 to 500_000, the first half second of the one-second clip.
        transcoder.setTimeRange(0, 500_000);
        // Left, top, right, bottom: 56 - 8 = 48 wide and 40 - 16 = 24 high, the 48x24 rect at (8,
        // 16).
        transcoder.setVideoRect(8, 16, 56, 40);
        // 32x16 keeps the 2:1 shape of the 48x24 rect.
        transcoder.setVideoSize(32, 16);
        transcoder.start();

        // Idling the main looper runs callbacks posted there, and the sleep lets the transcoder's
        // other threads progress. After 30 seconds the loop gives up and null is returned, which
        // fails the callers' instanceof checks.
        for (long end = System.currentTimeMillis() + 30000; null == result[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Closed on every outcome, timeout included.
        transcoder.close();
        return result[0];
    }
}
