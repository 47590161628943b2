/*
 * Tests two compositors. The camera compositor, built by the session, should deliver one image per
 * preview frame queued on its surface to the consumer set on its video output extension, and none
 * once closed. The duet compositor, built directly, should leave its inner platform MediaPlayer
 * released after close; this is read through reflection on private fields. The config flag one
 * test sets is cleared after each test.
 */
package com.taobao.taopai.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.play.TpRecordPlayerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LegacyCompositorRaceImplTest {

    @After
    public void clearConfig() {
        // Clears the flag set in the camera test, since the config instance outlives each test.
        OrangeConfig.getInstance().updateConfig("taopai", Collections.<String, String>emptyMap());
    }

    /** What the device does when the camera queues a preview frame into the surface. */
    private static void queueCameraFrame(SurfaceTexture texture) throws Exception {
        // Reflectively calls SurfaceTexture's private static postEventFromNative with a weak
        // reference to the texture, which makes the texture notify its frame-available listener.
        Method post = SurfaceTexture.class.getDeclaredMethod("postEventFromNative", WeakReference.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(texture));
    }

    @Test
    public void theCameraCompositorRendersEachPreviewFrameIntoTheRecordersOutput() throws Exception {
        // the host has no processor count (Os.sysconf), which the session's frame statistics need
        OrangeConfig.getInstance().updateConfig("taopai", Collections.singletonMap("render_cost_optimize", "true"));
        SessionBootstrap bootstrap = Sessions.bootstrap(RuntimeEnvironment.getApplication(), new Intent(), null);
        SessionClient session = bootstrap.createSessionClient();
        Compositor compositor = bootstrap.createCameraCompositor(session);

        BlockingQueue<Long> frames = new LinkedBlockingQueue<>();
        // Records each frame's timestamp and releases the image at once; the blocking queue lets
        // the test thread wait for frames coming from another thread.
        compositor.getExtension(VideoOutputExtension.class).setImageConsumer((queue, image, timestampNs) -> {
            frames.add(timestampNs);
            image.release();
        });
        // The camera compositor offers no bitmap extension.
        assertNull(compositor.getExtension(BitmapExtension.class));
        compositor.setVideoFrame(64, 64);
        compositor.onResume();

        SurfaceHolder preview = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();
        Surface surface = null;
        // The preview surface appears after onResume on another thread, so it is polled for up to
        // 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; null == surface && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            surface = preview.getSurface();
        }
        assertNotNull(surface);
        SurfaceTexture texture = shadowOf(surface).getSurfaceTexture();

        queueCameraFrame(texture);
        // The first frame is expected within 5 seconds, with timestamp 0.
        assertEquals(Long.valueOf(0), frames.poll(5, TimeUnit.SECONDS));
        queueCameraFrame(texture);
        // The second frame only has to arrive; its timestamp is not checked.
        assertNotNull(frames.poll(5, TimeUnit.SECONDS));

        compositor.onPause();
        compositor.close();
        queueCameraFrame(texture);
        // After pause and close, a queued frame must produce no image within 200 ms.
        assertNull(frames.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void closingTheDuetCompositorReleasesItsVideoPlayer() throws Exception {
        // Built with a command queue on the main looper, with null or zero for the other
        // arguments.
        RaceDoubleCompositor compositor = new RaceDoubleCompositor(RuntimeEnvironment.getApplication(),
                RenderFromType.TYPE_CAMERA, null, new DefaultCommandQueue(0, Looper.getMainLooper(), null, null),
                null, 0, null, null, OutputDataType.DEFAULT);
        compositor.close();

        // Reads the private mVideoPlayer and its mMediaPlayer; ShadowMediaPlayer reports END once
        // the player has been released.
        Field player = RaceDoubleCompositor.class.getDeclaredField("mVideoPlayer");
        Field mediaPlayer = TpRecordPlayerImpl.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        mediaPlayer.setAccessible(true);
        MediaPlayer media = (MediaPlayer) mediaPlayer.get(player.get(compositor));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }
}
