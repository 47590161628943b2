/*
 * Runs the video export through VideoCompositorProxy with shadows installed for the media codec,
 * EGL, the extractor and a track-recording muxer. The first test registers fake one-second tracks
 * with ShadowMediaExtractor: a 64x64 AVC clip, the joined snapshot file the project builds from
 * it, and a 44.1 kHz mono WAV. It sets these on a session's project and expects an output file
 * whose last muxer format is AAC. The second test adds a clip path that does not exist and expects
 * an exception and no output file. Each test pushes its own flags into OrangeConfig's taopai
 * namespace, and these are reset after each test.
 */
package com.taobao.taopai.business.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.session.DefaultSessionClient;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.videomerge.IExportCallBack;
import com.taobao.taopai.business.videomerge.VideoCompositorProxy;
import com.taobao.taopai.media.DefaultMediaTranscoderTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * TrackRecordingMuxer records the formats handed to the muxer, which last() reads back at the end
 * of the first test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class,
        ShadowDeviceMediaCodec.ShadowDeviceMediaExtractor.class, DefaultMediaTranscoderTest.TrackRecordingMuxer.class})
public class DefaultCompositionExporterTest {

    // Every file lives in a per-test temporary directory.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfig() {
        // Each test sets its own taopai flags, so the namespace is set to an empty map after every
        // test.
        OrangeConfig.getInstance().updateConfig("taopai", new HashMap<>());
    }

    @Test
    public void exportsTheProjectsClipAndMusicThroughTheCompositorIntoOneFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> config = new HashMap<>();
        // the host has no processor count (Os.sysconf), which the session's frame statistics need
        config.put("render_cost_optimize", "true");
        config.put("exporterDefaultEncoderFactoryFlags", "media-codec");
        OrangeConfig.getInstance().updateConfig("taopai", config);

        File clip = folder.newFile("clip.mp4");
        byte[] frame = {0, 0, 0, 1, 0x65, 7, 8, 9};
        // The same eight bytes are written to the file and registered below as the track's sample
        // data.
        Files.write(clip.toPath(), frame);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64);
        // KEY_DURATION is in microseconds: 1_000_000 is one second.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), format, frame);

        SessionBootstrap bootstrap = Sessions.bootstrap(context, new Intent(), null);
        DefaultSessionClient session = (DefaultSessionClient) bootstrap.createSessionClient();
        ProjectCompat.addVideoTrack(session.getProject(), clip.getPath());
        // The canvas matches the clip's 64x64 size.
        session.getProject().getDocument().setCanvasSize(64, 64);
        // the project's clips joined into one file, which the host's extractor reads as the clip
        String joined = session.getProject().getSnapshotVideoTrack().blockingGet().getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(joined), format, frame);

        // a second of 16-bit mono music, as the host's extractor reads a WAV file
        File music = folder.newFile("music.wav");
        // 44100 samples at 2 bytes each make 88200 zero bytes: one second of 16-bit mono at 44.1
        // kHz.
        Files.write(music.toPath(), new byte[44100 * 2]);
        MediaFormat pcm = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
        pcm.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music.getPath()), pcm, new byte[44100 * 2]);
        TrackMetadata1 track = new TrackMetadata1();
        // dirPath is given the music file's own path.
        track.dirPath = music.getPath();
        track.duration = 1000;
        ProjectCompat.setAudioTrack(session.getProject(), track);

        File output = new File(folder.getRoot(), "out.mp4");
        Object result = export(bootstrap, session, output);
        // On success the callback delivers the output path string rather than an exception.
        assertEquals(output.getPath(), result);
        assertTrue(output.length() > 0);
        // Raw PCM goes in and AAC comes out: the last format given to the recording muxer has the
        // AAC MIME type.
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, DefaultMediaTranscoderTest.TrackRecordingMuxer.last(MediaFormat.KEY_MIME));
    }

    @Test
    public void aClipThatCannotBeReadEndsTheExportInAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the host has no processor count (Os.sysconf), which the session's frame statistics need
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("render_cost_optimize", "true"));
        SessionBootstrap bootstrap = Sessions.bootstrap(context, new Intent(), null);
        DefaultSessionClient session = (DefaultSessionClient) bootstrap.createSessionClient();
        // Nothing exists at missing.mp4, and no track is registered for it with the extractor.
        ProjectCompat.addVideoTrack(session.getProject(), new File(folder.getRoot(), "missing.mp4").getPath());

        File output = new File(folder.getRoot(), "out.mp4");
        assertTrue(export(bootstrap, session, output) instanceof Exception);
        // A failed export leaves no output file behind.
        assertFalse(output.exists());
    }

    /** Runs the export as the program does, through VideoCompositorProxy: the output's path, or the error. */
    private static Object export(SessionBootstrap bootstrap, DefaultSessionClient session, File output) throws Exception {
        // A one-slot array lets the anonymous callback store its result; null means no callback
        // has arrived yet.
        Object[] result = new Object[1];
        new VideoCompositorProxy(RuntimeEnvironment.getApplication(), new IExportCallBack() {
            @Override
            public void onError(Exception e) {
                result[0] = e;
            }

            @Override
            public void onComplete(String path) {
                result[0] = path;
            }

            @Override
            public void onProgress(float progress) {
            }
        }).start(bootstrap, session, output, false, 0);

        // Waits up to 30 s, running main-looper tasks and sleeping 10 ms each round so that
        // callbacks posted to the main thread get delivered; after a timeout null is returned.
        for (long end = System.currentTimeMillis() + 30000; null == result[0] && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }
}
