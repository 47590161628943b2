/*
 * Records a short clip from the camera compositor and an audio capture device through the
 * session's recorder under Robolectric. The order matters: the compositor is resumed and its
 * preview surface awaited, audio is configured and realized, and the recorder is wired to both
 * sources and started. Camera frames are then pushed while it runs, and it is stopped. Each
 * asynchronous step is awaited through the surface or the recorded state changes, and the test
 * ends by checking for an idle recorder and a non-empty file, then closing in reverse order.
 */
package com.taobao.taopai.media;

import static com.alimm.Maigc.Android.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.system.OsConstants;
import android.view.SurfaceHolder;

import com.taobao.taopai.business.media.ShadowDeviceMediaCodec;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.mediafw.impl.audio.AudioCaptureManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.RecorderCreateInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowOs;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDeviceMediaCodec.class, ShadowDeviceMediaCodec.ShadowDeviceEGL14.class})
public class MediaCodecRecorderAdapterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsTheMicrophoneAndCameraCompositorIntoAClipFile() throws Exception {
        // the device's processor count, which the session's frame statistics read and Robolectric leaves at -1
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, Runtime.getRuntime().availableProcessors());
        Application app = RuntimeEnvironment.getApplication();
        // The audio capture needs the record permission granted on the shadow application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SessionBootstrap bootstrap = Sessions.bootstrap(app, new Intent(), null);
        SessionClient session = bootstrap.createSessionClient();
        Compositor compositor = bootstrap.createCameraCompositor(session);
        compositor.setVideoFrame(64, 64);
        // onResume creates the preview surface asynchronously, so getSurface() is polled until it
        // is non-null.
        compositor.onResume();
        SurfaceHolder camera = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();
        waitFor(() -> camera.getSurface() != null);
        // The texture behind the preview surface; frames are announced through it in
        // queueCameraFrame.
        SurfaceTexture cameraTexture = shadowOf(camera.getSurface()).getSurfaceTexture();

        AudioCaptureManager audio = bootstrap.createAudioCaptureDevice(session, new Handler(Looper.getMainLooper()));
        audio.setPermissionGranted(true);
        // 44100 Hz mono 16-bit PCM, the same rate and channel count given to the recorder in info
        // below.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audio.configure(0, format);
        // configure must come before realize, and the device must be realized before the recorder
        // takes it as its source.
        audio.realize();

        CompositionRecorder recorder = bootstrap.createRecorder(session);
        recorder.setAudioSource(audio);
        recorder.setVideoSource(compositor.getExtension(VideoOutputExtension.class));
        List<Integer> states = new ArrayList<>();
        // Every state is kept, and the waits below use contains, so passing states are not missed.
        recorder.setOnStateChangedCallback((r, state) -> states.add(state));

        File clip = new File(folder.getRoot(), "clip.mp4");
        RecorderCreateInfo info = new RecorderCreateInfo();
        info.path = clip.getPath();
        info.audioSampleRate = 44100;
        info.audioChannels = 1;
        // Input and output are both 64x64, the size set on the compositor with setVideoFrame.
        info.videoWidth = info.videoInputWidth = 64;
        info.videoHeight = info.videoInputHeight = 64;
        // A 3x3 identity matrix: no rotation, scale or shift.
        info.videoTransform = new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1};
        recorder.start(info);
        // Frames are only pushed once the recorder reports running, so they reach the encoder.
        waitFor(() -> states.contains(CompositionRecorder.STATE_RUNNING));

        // Five frames, 40 ms apart, about 200 ms of video.
        for (int i = 0; i < 5; i++) {
            queueCameraFrame(cameraTexture);
            Thread.sleep(40);
        }
        recorder.stop();
        // stop returns before the file is finished, so the test waits for the idle state before
        // checking the file.
        waitFor(() -> states.contains(CompositionRecorder.STATE_IDLE));

        assertEquals(CompositionRecorder.STATE_IDLE, recorder.getState());
        assertTrue(clip.length() > 0);
        recorder.close();
        audio.close();
        compositor.close();
    }

    /** A camera frame reaches the compositor's source texture, as the device's camera delivers it. */
    private static void queueCameraFrame(SurfaceTexture texture) throws Exception {
        // Reflectively calls SurfaceTexture's private static postEventFromNative with a weak
        // reference to the texture, which makes the texture notify its frame-available listener.
        Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(texture));
    }

}
