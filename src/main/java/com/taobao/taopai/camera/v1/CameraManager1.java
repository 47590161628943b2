/*
 * Tracks the legacy camera IDs, caches one CameraCharacteristics1 per ID, and opens a camera
 * asynchronously on its own HandlerThread. The constructor sizes the cache from the device's
 * camera count. getCameraCharacteristics fills entries lazily, and DeviceInitializer later
 * replaces an entry with one that includes the opened camera's parameters. DeviceInitializer.start
 * must be called to start the thread. Its run method opens the camera on that thread and posts
 * onOpened or onError to the caller's handler.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.taobao.tao.log.TLog;
import com.taobao.tixel.logging.Log;

public final class CameraManager1 {

    /**
     * Sentinel for "no camera chosen"; it is never a valid index into the cache.
     */
    public static final int NO_CAMERA_ID = -1;

    /**
     * Indexed by camera ID, where a null slot means the ID has not been queried yet. The length is
     * fixed at construction and is what getDeviceCount reports.
     */
    private final CameraCharacteristics1[] charaList;

    public CameraManager1() {
        // If querying the count throws, this fallback of 2 still gives the cache slots for IDs 0
        // and 1.
        int cameraCount = 2;
        try {
            cameraCount = Camera.getNumberOfCameras();
        } catch (Throwable cameraNumThrowable) {
            TLog.loge("CameraManager1", "getCameraNums Error " + cameraNumThrowable.getMessage());
        }
        charaList = new CameraCharacteristics1[cameraCount];
    }

    /**
     * Builds and caches the entry on first request; the lock makes concurrent callers share one
     * instance. cameraId must lie in 0..getDeviceCount()-1, or the array access throws. Failures
     * from getCameraInfo propagate to the caller.
     */
    @NonNull
    public final synchronized CameraCharacteristics1 getCameraCharacteristics(int cameraId) throws Exception {
        if (charaList[cameraId] == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            charaList[cameraId] = new CameraCharacteristics1(cameraId, info);
        }
        return charaList[cameraId];
    }

    /**
     * Replaces the cached entry once parameters have been read from an open device. It uses the
     * same lock as the getter, so readers never see a half-written slot.
     */
    public final synchronized void setCameraCharacteristics(int cameraId, CameraCharacteristics1 characteristics) {
        charaList[cameraId] = characteristics;
    }

    public final int getDeviceCount() {
        return charaList.length;
    }

    /**
     * Opens one camera off the caller's thread. On success the HandlerThread it creates is handed
     * to the CameraDevice1; on the failure paths that thread is quit. Callbacks are posted to
     * callbackHandler.
     */
    final class DeviceInitializer implements Runnable {

        private final int id;

        private final HandlerThread thread;

        final CameraDevice1.StateCallback stateCallback;

        private final Handler callbackHandler;

        DeviceInitializer(@IntRange(from = 0) int id, @NonNull CameraDevice1.StateCallback callback, @NonNull Handler callbackHandler) {
            this.id = id;
            this.stateCallback = callback;
            this.callbackHandler = callbackHandler;
            // The thread is created here but not started; start() starts it.
            this.thread = new HandlerThread("Camera" + id);
        }

        @Override
        public final void run() {
            Camera camera = null;
            CameraCharacteristics1 characteristics;
            try {
                camera = com.alibaba.wireless.security.aopsdk.replace.android.hardware.Camera.open(id);
                characteristics = CameraManager1.this.getCameraCharacteristics(id);
                // parameters are only read once the device is open
                if (characteristics.flattened == null) {
                    Camera.Parameters parameters = camera.getParameters();
                    // Derives a new entry from the cached one plus the live parameters and stores
                    // it, so later opens skip this step.
                    characteristics = new CameraCharacteristics1(characteristics, parameters);
                    setCameraCharacteristics(id, characteristics);
                }
            } catch (final Exception e) {
                Log.e("CameraManager1", "camera open failed", e);
                // Opening may have succeeded before reading characteristics or parameters failed,
                // so the device is released rather than left held.
                if (camera != null) {
                    camera.release();
                }
                // No device takes over the thread on this path, so it is stopped here.
                thread.quitSafely();
                callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        stateCallback.onError(0, e);
                    }
                });
                return;
            }
            // Open returned without throwing but gave no camera. This is reported through onError
            // with a NullPointerException, so the caller still gets a callback.
            if (null == camera) {
                final NullPointerException e = new NullPointerException();
                Log.e("CameraManager1", "unexpected null value returned by Camera.open(int)", null);
                thread.quitSafely();
                callbackHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        stateCallback.onError(0, e);
                    }
                });
                return;
            }

            // The device takes over the camera, the thread and the callbacks. onOpened is posted
            // rather than called directly, so it runs on the caller's handler.
            final CameraDevice1 device = new CameraDevice1(id, camera, characteristics, thread, stateCallback, callbackHandler);
            callbackHandler.post(new Runnable() {
                @Override
                public final void run() {
                    stateCallback.onOpened(device);
                }
            });
        }

        public final void start() {
            thread.start();
            // getLooper waits until the started thread has a looper, so run executes on the new
            // camera thread.
            new Handler(thread.getLooper()).post(this);
        }

    }

}
