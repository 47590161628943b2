package com.taobao.taopai.business.degrade.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * The camera behind CameraView, on the Camera1 API: preview into a surface, flash, focus on a
 * point, a still picture, and a MediaRecorder fed from the camera.
 */
public class CameraViewImpl {

    /** Told when a focus that was asked for ends, in focus or not. */
    public interface FocusCallback {
        void onAutoFocus();
    }

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;

    private Camera camera;
    private int cameraId = -1;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;
    private SurfaceHolder surface;
    private int displayOrientation = 90;

    /** Opens the camera of the facing and starts its preview; false when there is none. */
    boolean open() {
        if (camera != null) {
            return true;
        }
        cameraId = findCamera(facing);
        if (cameraId < 0) {
            return false;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        camera.setDisplayOrientation(displayOrientation);
        applyFlash();
        startPreview();
        return true;
    }

    void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    boolean isOpened() {
        return camera != null;
    }

    void setSurface(SurfaceHolder holder) {
        surface = holder;
        startPreview();
    }

    private void startPreview() {
        if (camera == null || surface == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surface);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // the surface went away; the next surface starts the preview again
        }
    }

    int getFacing() {
        return facing;
    }

    /** Takes effect at once when the camera is open: it reopens on the other side. */
    void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        if (camera != null) {
            close();
            open();
        }
    }

    int getFlash() {
        return flash;
    }

    void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = flash == FLASH_TORCH ? Camera.Parameters.FLASH_MODE_TORCH
            : flash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** Focuses on the point (x, y), fractions of the view, with an area of the given weight. */
    void autoFocus(float x, float y, int weight, FocusCallback callback) {
        if (camera == null) {
            callback.onAutoFocus();
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // the camera's focus coordinates run from -1000 to 1000 on each side
                int cx = (int) (x * 2000 - 1000);
                int cy = (int) (y * 2000 - 1000);
                Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                    Math.min(1000, cx + 100), Math.min(1000, cy + 100));
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, Math.max(1, weight))));
                camera.setParameters(parameters);
            }
            camera.autoFocus((success, cam) -> callback.onAutoFocus());
        } catch (RuntimeException e) {
            callback.onAutoFocus();
        }
    }

    void takePicture(Camera.PictureCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> {
            callback.onPictureTaken(data, cam);
            startPreview();
        });
    }

    /**
     * Hands the camera to the recorder, with its sources, profile and preview set; null takes it
     * back once the recorder has stopped.
     */
    void bindRecorder(MediaRecorder recorder) {
        if (camera == null) {
            return;
        }
        if (recorder == null) {
            camera.lock();
            return;
        }
        camera.unlock();
        recorder.setCamera(camera);
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        recorder.setOrientationHint(info.orientation);
        if (surface != null) {
            recorder.setPreviewDisplay(surface.getSurface());
        }
    }

    private static int findCamera(int facing) {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }
}
