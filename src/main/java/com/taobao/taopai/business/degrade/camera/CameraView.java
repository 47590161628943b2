/*
 * Wraps a full-size SurfaceView child and a CameraViewImpl. The surface's lifecycle hands its
 * holder to the impl, while start, stop, facing changes and pictures are forwarded to the impl.
 * Registered callbacks are told of opens, closes and picture data, in the order they were added.
 */
package com.taobao.taopai.business.degrade.camera;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The degraded recorder's camera preview: a surface showing the camera of the chosen facing,
 * with its flash, focus, pictures and a recorder bound to it.
 */
public class CameraView extends FrameLayout {

    /** What the camera reports to the page. */
    public interface Callback {
        void onCameraOpened();

        void onCameraClosed();

        void onPictureTaken(byte[] data);
    }

    private final CameraViewImpl impl = new CameraViewImpl();
    private final List<Callback> callbacks = new ArrayList<>();

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // With the holder in hand, the impl can start the preview if the camera is already
                // open; the null passed on destroy keeps it from using a dead surface.
                impl.setSurface(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                impl.setSurface(null);
            }
        });
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // open() also returns true for a camera that is already open, so each start call tells the
        // callbacks again; a failed open tells nobody.
        if (impl.open()) {
            for (Callback callback : callbacks) {
                callback.onCameraOpened();
            }
        }
    }

    public void stop() {
        // A camera that is already closed is skipped, so onCameraClosed fires once per open.
        if (impl.isOpened()) {
            impl.close();
            for (Callback callback : callbacks) {
                callback.onCameraClosed();
            }
        }
    }

    /** 0: back, 1: front. */
    public int getFacing() {
        return impl.getFacing();
    }

    /** An open camera reopens on the other side, and the callbacks are told of it. */
    public void setFacing(int facing) {
        // Stopping first leaves the impl closed, so its setFacing only stores the side; the reopen
        // goes through start(), and the callbacks hear of both the close and the open.
        if (impl.isOpened() && impl.getFacing() != facing) {
            stop();
            impl.setFacing(facing);
            start();
        } else {
            // With the camera closed, or on the same side, the side is only stored for the next
            // start.
            impl.setFacing(facing);
        }
    }

    /** 0: off, 1: on, 2: torch. */
    public int getFlash() {
        return impl.getFlash();
    }

    public void setFlash(int flash) {
        impl.setFlash(flash);
    }

    public void autoFocus(float x, float y, int weight, CameraViewImpl.FocusCallback callback) {
        // The impl calls back even when no camera is open or focusing throws.
        impl.autoFocus(x, y, weight, callback);
    }

    public void takePicture() {
        // With the camera closed, nothing happens and no callback runs; the impl restarts the
        // preview after these callbacks.
        impl.takePicture((data, camera) -> {
            for (Callback callback : callbacks) {
                callback.onPictureTaken(data);
            }
        });
    }

    public void bindRecorder(MediaRecorder recorder) {
        // Passing null after the recorder stops gives the camera back.
        impl.bindRecorder(recorder);
    }
}
