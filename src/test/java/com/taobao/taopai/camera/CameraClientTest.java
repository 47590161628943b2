/*
 * Exercises the camera client against Robolectric's Camera1 and camera2 shadows, recording each
 * callback as a string in events so tests can check the order. Each test builds a client with a
 * main-looper handler and an API selector (1 or 0 here), then sets the callback, gives it an
 * output surface through surface, sets a facing where needed, and only then calls start. After
 * that the test polls with await, which idles the main looper that the client's handler runs on.
 * Camera1 tests add cameras through ShadowCamera.addCameraInfo and list the parameter and picture
 * shadows in @Config; the camera2 test registers characteristics with the camera manager's shadow.
 */
package com.taobao.taopai.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.api.media.ImageCaptureObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered record of callback names; tests compare it as a whole or compare the first and last
     * positions of an entry.
     */
    private final List<String> events = new ArrayList<>();

    private final com.taobao.tixel.api.android.camera.CameraClient.Callback callback =
            new com.taobao.tixel.api.android.camera.CameraClient.Callback() {
                @Override
                public void onOpen(com.taobao.tixel.api.android.camera.CameraClient c) {
                    events.add("open");
                }

                @Override
                public void onConfigure(com.taobao.tixel.api.android.camera.CameraClient c) {
                    events.add("configure");
                }

                @Override
                public void onPreviewStart(com.taobao.tixel.api.android.camera.CameraClient c) {
                    events.add("preview");
                }

                @Override
                public void onStop(com.taobao.tixel.api.android.camera.CameraClient c) {
                    events.add("stop");
                }

                @Override
                public void onError(com.taobao.tixel.api.android.camera.CameraClient c, int error, @NonNull Exception cause) {
                    events.add("error");
                }
            };

    /**
     * Polls up to 300 times with 10 ms sleeps, about 3 seconds, idling the main looper each round
     * so posted work runs. It returns without failing on timeout and leaves it to the assertions
     * that follow to catch a missed event.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each fake camera reports a sensor orientation of 90 degrees; facing is CAMERA_FACING_BACK
     * (0) or CAMERA_FACING_FRONT (1).
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Registers the holder with the client first, then calls surfaceCreated on every callback the
     * fake holder collected, because Robolectric never creates a surface by itself.
     */
    private SurfaceHolder surface(CameraClient client) {
        SurfaceView view = new SurfaceView(app);
        SurfaceHolder holder = view.getHolder();
        client.addOutputTarget(holder);
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return holder;
    }

    /** On Camera1 the client opens, previews, switches facing, sets flash and takes a picture. */
    @Test
    @Config(shadows = {ShadowCameraParameters.class, ShadowPictureCamera.class})
    public void camera1OpensPreviewsSwitchesAndShoots() throws InterruptedException {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Selector 1 with no extra options; the handler runs on the main looper, the same looper
        // await idles.
        CameraClient client = new CameraClient(app, new Handler(Looper.getMainLooper()), 1, null);
        client.setCallback(callback);
        List<TimedImage> pictures = new ArrayList<>();
        client.setPictureCaptureObserver(new ImageCaptureObserver() {
            @Override
            public void onImageConfigured(@NonNull ImageDescription description) {
            }

            @Override
            public void onImageCaptured(@NonNull TimedImage capture) {
                pictures.add(capture);
            }
        });
        surface(client);
        // As the back-camera helper and the camera2 test also show, setFacing takes camera2's
        // values: 1 (LENS_FACING_BACK) for the back camera, 0 (LENS_FACING_FRONT) for the front.
        client.setFacing(1);
        client.start();
        // The first preview means the client has opened, configured and started; the first event
        // must be the open.
        await(() -> events.contains("preview"));
        assertEquals("open", events.get(0));
        assertTrue(events.contains("preview"));
        assertTrue(client.hasFrontFacingCamera());

        client.setFacing(0);
        // Waits for a second open, and then for a preview after that open, which together show the
        // switch closed one camera and reopened the other.
        await(() -> events.lastIndexOf("open") > 0 && events.lastIndexOf("preview") > events.lastIndexOf("open"));
        assertTrue(events.contains("stop"));
        // Facing 0 selects the front camera, id 1, and on Camera1 the characteristic reports
        // CameraInfo.facing, which for CAMERA_FACING_FRONT is 1.
        assertEquals(1, client.getActiveCameraCharacteristicSet().getInteger(CameraCharacteristicSet.KEY_LENS_FACING));

        // ShadowPictureCamera sends the client's four-callback takePicture into Robolectric's
        // three-callback form, which delivers the JPEG that fills pictures.
        client.setFlashlight(true);
        client.takePicture();
        await(() -> !pictures.isEmpty());
        assertNotNull(pictures.get(0).get());
        client.stop();
    }

    /** A camera whose device can't be read fails to open, and the client reports it. */
    @Test
    public void camera1OpenFailureIsReported() throws InterruptedException {
        // Runs with Robolectric's default camera shadows only, without ShadowCameraParameters, and
        // expects the error to be the only event, with no open before it.
        startBackCamera1UntilError();
        assertEquals(List.of("error"), events);
    }

    /** A camera that refuses to start its preview fails the start, and the client reports it. */
    @Test
    @Config(shadows = {ShadowCameraParameters.class, ShadowNoPreviewCamera.class})
    public void camera1PreviewFailureIsReported() throws InterruptedException {
        startBackCamera1UntilError();
        // With the parameter shadow the camera opens and is configured, and only the exception
        // thrown by ShadowNoPreviewCamera.startPreview comes through as the error.
        assertEquals(List.of("open", "configure", "error"), events);
    }

    /** Starts camera1 on its one back camera and waits for the error that the client reports. */
    private void startBackCamera1UntilError() throws InterruptedException {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        CameraClient client = new CameraClient(app, new Handler(Looper.getMainLooper()), 1, null);
        client.setCallback(callback);
        surface(client);
        // Facing 1 means back, the only camera added, at id 0.
        client.setFacing(1);
        client.start();
        await(() -> events.contains("error"));
    }

    @Implements(Camera.class)
    public static class ShadowNoPreviewCamera extends ShadowCamera {
        @Implementation
        protected void startPreview() {
            throw new RuntimeException("startPreview failed");
        }
    }

    /** On camera2 the client opens and previews, switches facing and sets flash. */
    @Test
    public void camera2OpensPreviewsAndSwitches() throws InterruptedException {
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Both ids get the same hardware level and orientation and differ only in lens facing.
        shadowOf(manager).addCamera("0", characteristics(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(manager).addCamera("1", characteristics(CameraCharacteristics.LENS_FACING_FRONT));
        // Selector 0 gives camera2 here, as the VERSION_2 assertion below confirms.
        CameraClient client = new CameraClient(app, new Handler(Looper.getMainLooper()), 0, null);
        client.setCallback(callback);
        surface(client);
        // No facing is set before start, and the assertions below show the client opens the back
        // camera.
        client.start();
        await(() -> events.contains("preview"));
        // The exact list rules out any stop or error before the first preview.
        assertEquals(List.of("open", "configure", "preview"), events);
        assertEquals(CameraCharacteristicSet.VERSION_2,
                client.getActiveCameraCharacteristicSet().getInteger(CameraCharacteristicSet.KEY_VERSION));
        assertEquals(CameraCharacteristics.LENS_FACING_BACK,
                client.getActiveCameraCharacteristicSet().getInteger(CameraCharacteristicSet.KEY_LENS_FACING));
        assertEquals(90, client.getActiveCameraCharacteristicSet().getInteger(CameraCharacteristicSet.KEY_SENSOR_ORIENTATION));

        client.setFacing(CameraCharacteristics.LENS_FACING_FRONT);
        // The first preview is at index 2, so a preview at any later index means the front camera
        // started after the switch.
        await(() -> events.lastIndexOf("preview") > 2);
        assertEquals(CameraCharacteristics.LENS_FACING_FRONT,
                client.getActiveCameraCharacteristicSet().getInteger(CameraCharacteristicSet.KEY_LENS_FACING));
        client.setFlashlight(true);
        client.stop();
        // The last event is checked with no await, so stop is reported before stop() returns.
        assertEquals("stop", events.get(events.size() - 1));
    }

    /**
     * Builds a blank CameraCharacteristics through its shadow and sets only lens facing, hardware
     * level FULL and sensor orientation 90, the orientation the camera2 test reads back.
     */
    private static CameraCharacteristics characteristics(int facing) {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(c);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        return c;
    }
}
