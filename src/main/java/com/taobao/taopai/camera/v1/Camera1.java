/*
 * Drives a camera through the legacy camera wrappers (CameraManager1, CameraDevice1,
 * CameraCaptureSession1) and reports progress to a CameraClient.Callback. start() and setFacing()
 * lead to doStart, which launches a DeviceLoader. When the device opens, the loader creates the
 * request builder, applies the stream configuration and starts a capture session, but only once a
 * SurfaceHolder has reported surfaceCreated. SessionLoader then installs the session and issues
 * the repeating request. Loaders carry a cancelled flag so that callbacks arriving after a stop
 * are dropped or close what they deliver. A closed device is reopened from DeviceLoader.onClosed,
 * which is how a facing switch completes.
 */
package com.taobao.taopai.camera.v1;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.math.MathUtils;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.common.UIPoster;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai2.common.UTHelper;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CameraPreviewFrameListener;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Keeps its state in plain fields with no locking, so every entry point and loader callback is
 * expected to run on one thread.
 */
public final class Camera1 extends CameraImpl implements SurfaceHolder.Callback {

    private static final String TAG = "Camera1";

    /**
     * Index of the selected camera; -1 until setFacing finds a match, and doStart refuses to open
     * while it is out of range.
     */
    private int id = -1;

    private CameraCharacteristics1 chara;

    private final CameraManager1 mManager = new CameraManager1();

    /**
     * The client's wish to run, set by start() and cleared by stop(); doStart, including the retry
     * from DeviceLoader.onClosed, does nothing while it is false.
     */
    private boolean started;

    /**
     * Set in DeviceLoader.onOpened and cleared only in onClosed, so it stays non-null for a while
     * after doStop asks the device to close.
     */
    private CameraDevice1 device;

    private CameraCaptureSession1 session;

    DeviceLoader deviceLoader;

    private SessionLoader sessionLoader;

    private SurfaceHolder mHolder;

    /**
     * Raw list of the PreviewReceivers handed to createCaptureSession; duplicates are rejected in
     * addCameraPreviewReceiver.
     */
    private ArrayList previewCaptureObservers = new ArrayList<>();

    private ImageCaptureObserver pictureCaptureObserver;

    private boolean hasPreviewSurface;

    private boolean sessionActive;

    private boolean previewStarted;

    /**
     * Upper frame rate in frames per second; selectPreviewFpsRange multiplies it by 1000 to
     * compare with the device's ranges.
     */
    private int mMaxPreviewFps = 30;

    /**
     * Null until a device opens; every later request is built from this one mutable builder.
     */
    private CaptureRequest1.Builder requestBuilder;

    private ImageDescription configuredPreviewImageDesc = new ImageDescription();

    private int displayRotation;

    private final int mPolicySet;

    private final CaptureParameterSetImpl captureParameterSet = new CaptureParameterSetImpl();

    private final StreamConfigurationImpl streamConfiguration = new StreamConfigurationImpl();

    private final Matrix previewDisplayMatrix = new Matrix();
    
    /**
     * Package-visible so the DeviceLoader and SessionLoader inner classes can report to the
     * client.
     */
    final CameraClient.Callback callback;

    private Handler mCallbackHandler;

    public Camera1(CameraClient.Callback callback, Handler callbackHandler, int policySet) {
        this.callback = callback;
        this.mCallbackHandler = callbackHandler;
        this.mPolicySet = policySet;
    }

    /**
     * Clamps a focus-area coordinate to the camera's [-1000, 1000] area space, e.g. 1150 becomes
     * 1000.
     */
    private static int clampCoordinate(int value) {
        if (value > 1000) {

            return 1000;
        } else if (value < -1000) {

            return -1000;
        }
        return value;
    }

    /**
     * Picks a preview frame-rate range from the device info, or returns null when none qualifies
     * or the lookup throws.
     */
    private int[] selectPreviewFpsRange() {
        int[] selected = null;
        int limit = mMaxPreviewFps * 1000;
        try {
            int[][] ranges = device.getCameraInfo().supportedPreviewFrameRateRangeList;
            if (ranges == null || ranges.length == 0) {
                Log.e(TAG, "Failed to get FPS ranges.", null);
            } else {
                for (int[] range : ranges) {
                    // Skips fixed ranges, negative minimums and maximums above the limit; with a
                    // limit of 25000, [7000, 30000] and [15000, 15000] are both skipped.
                    if (range[0] == range[1] || range[0] < 0 || range[1] > limit) {
                        continue;
                    }
                    // A later range wins only if its maximum is at least as high and its span at
                    // least as wide, so with [10000, 25000] chosen, [15000, 25000] does not
                    // replace it.
                    if (selected == null || (range[1] >= selected[1] && range[1] - range[0] >= selected[1] - selected[0])) {
                        selected = range;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        return selected;
    }

    /**
     * Copies the pending StreamConfigurationImpl values into requestBuilder, computes orientation
     * and the preview image description, then calls callback.onConfigure; it needs requestBuilder
     * and chara to be set.
     */
    private boolean doConfigureRequest() {
        boolean dirty = false;
        // policy bit 8 makes the recording hint be ignored
        boolean recording = ((mPolicySet & 8) != 0);
        // The hint only takes effect when policy bit 8 is clear; with the bit set the builder
        // always gets false.
        boolean wantsSessionRestart = streamConfiguration.recordingHint && !recording;

        if (requestBuilder.recordingHint != wantsSessionRestart) {
            requestBuilder.recordingHint = wantsSessionRestart;
            dirty = true;
        }

        int focusMode;
        if (wantsSessionRestart) {
            // The two branches try modes 3 and 4 in opposite order and fall back to the
            // characteristics' default mode.
            focusMode = CameraUtil.findFirst(chara.supportedFocusModeList,
                    3,
                    4,
                    chara.defaultFocusMode);
        } else {
            focusMode = CameraUtil.findFirst(chara.supportedFocusModeList,
                    4,
                    3,
                    chara.defaultFocusMode);
        }
        requestBuilder.focusMode = focusMode;

        // A null preview size keeps whatever size the builder already has.
        int[] previewSize = streamConfiguration.previewSize;
        if (previewSize == null) {
            previewSize = requestBuilder.previewSize;
        }

        if (!Arrays.equals(requestBuilder.previewSize, previewSize)) {
            requestBuilder.previewSize = previewSize;
            dirty = true;
        }

        // A null picture size leaves the builder's earlier picture size in place.
        int[] pictureSize = streamConfiguration.pictureSize;
        if (pictureSize != null) {
            requestBuilder.pictureSize = pictureSize;
        }

        int displayOrientation = CameraUtil.getDisplayOrientation(chara.sensorOrientation, chara.lensFacing, displayRotation);
        requestBuilder.displayOrientation = displayOrientation;

        int pw = previewSize[0];
        int ph = previewSize[1];

        // rotate (and mirror for lens facing 0) the preview around its center
        float halfWidth = pw / 2.0f;
        float halfHeight = ph / 2.0f;
        previewDisplayMatrix.postTranslate(-halfWidth, -halfHeight);
        if (chara.lensFacing == 0) {
            previewDisplayMatrix.postScale(-1, 1);
        }
        previewDisplayMatrix.postRotate(displayOrientation);
        // At 90 or 270 degrees the width and height swap, so the halves are swapped when
        // translating back; for a 1280x720 preview at 90 the final shift is (360, 640).
        if (displayOrientation == 90 || displayOrientation == 270) {
            previewDisplayMatrix.postTranslate(halfHeight, halfWidth);
        } else {
            previewDisplayMatrix.postTranslate(halfWidth, halfHeight);
        }

        // Replaces the description with a new object instead of mutating the old one, so a
        // description returned earlier by getPreviewImageDescription is not changed.
        int orientation = CameraUtil.getPreviewBufferOrientation(chara.lensFacing, displayOrientation);
        ImageDescription desc = new ImageDescription();
        desc.width = pw;
        desc.height = ph;
        desc.orientation = orientation;
        desc.previewSurfaceRotation = 0;
        configuredPreviewImageDesc = desc;

        if (pictureSize != null) {
            int ow = pictureSize[0];
            int oh = pictureSize[1];
        } else {
            Log.i(TAG, "picture output disabled");
        }

        callback.onConfigure(this);

        return dirty;
    }

    /**
     * Opening is skipped while a load is pending or a device is still held; a pending close
     * finishes through DeviceLoader.onClosed, which calls this again.
     */
    private void doStart() {
        if (null != deviceLoader || null != device) {
            return;
        }

        if (!started) {
            return;
        }

        if (id < 0 || id >= mManager.getDeviceCount()) {
            Log.fe(TAG, "invalid camera id: %d", id);
            return;
        }

        DeviceLoader loader = new DeviceLoader(id);
        this.deviceLoader = loader;
        loader.start();
        TLog.logi(TAG, "Camera start");
    }

    /**
     * A session needs an open device, no SessionLoader already pending and a created preview
     * surface; any missing piece makes this return, and a later surfaceCreated or onOpened
     * retries.
     */
    private void doStartSession() {
        CameraDevice1 d = device;
        if (null == d) {
            return;
        }

        SessionLoader l = sessionLoader;
        if (null != l) {
            return;
        }

        boolean hasOutput = hasPreviewSurface;

        if (!hasOutput) {
            return;
        }

        l = new SessionLoader();
        sessionLoader = l;
        d.createCaptureSession(mHolder, previewCaptureObservers, pictureCaptureObserver, l, mCallbackHandler);
    }

    /**
     * Only asks for the close; device is cleared and callback.onStop is fired later in
     * DeviceLoader.onClosed.
     */
    private void doStop() {
        doStopSession();
        DeviceLoader loader = deviceLoader;
        if (null != loader) {
            loader.cancel();
        }
        if (null != device) {
            device.close();
        }
        TLog.logi(TAG, "Camera stop");
    }

    /**
     * Resets both flags first so zoom and onPreviewStart behave as for a fresh session; cancelling
     * the loader makes a session that arrives late close itself in onConfigured.
     */
    private void doStopSession() {
        sessionActive = false;
        previewStarted = false;

        CameraCaptureSession1 s = session;
        if (null != s) {
            s.close();
            session = null;
        }

        SessionLoader l = sessionLoader;
        if (null != l) {
            l.cancel();
            sessionLoader = null;
        }
    }

    /**
     * Reissues the repeating request from the current builder; sessionActive stays false until the
     * session reports onActive, which blocks zoom from reissuing meanwhile.
     */
    private void doUpdateSession() {
        CameraCaptureSession1 s = session;

        if (null == s) {
            return;
        }

        sessionActive = false;
        s.setRepeatingRequest(new CaptureRequest1(requestBuilder));
    }

    /**
     * Drops errors from a loader that is no longer current, so a cancelled or replaced open cannot
     * reach the client.
     */
    private void onOpenError(DeviceLoader l, int error, Exception cause) {
        if (deviceLoader != l) {
            Log.e(TAG, "unexpected device loader, device error ignored", null);
            return;
        }

        deviceLoader = null;
        // Reports the error to the client and logs an open_fail event with the error code and
        // message, posted through UIPoster.
        UIPoster.post(new Runnable() {
            @Override
            public final void run() {
                callback.onError(Camera1.this, error, cause);
                HashMap<String, String> args = new HashMap<>();
                args.put("errorCode", String.valueOf(error));
                args.put("errorMsg", cause != null ? cause.getMessage() : "");
                UTHelper.custom("Camera1", "open_fail", args);
            }
        });
    }

    @Override
    public final void addCameraPreviewFrameListener(CameraPreviewFrameListener listener) {
        // no op
    }

    /**
     * While a device is open, any receiver after the first is pushed into the device directly; the
     * first receiver, or any receiver with no device, restarts the session so createCaptureSession
     * gets the list.
     */
    @Override
    public final void addCameraPreviewReceiver(PreviewReceiver observer) {
        if (previewCaptureObservers.contains(observer)) {
            return;
        }

        previewCaptureObservers.add(observer);

        if (null != device && previewCaptureObservers.size() != 1) {
            device.setPreviewReceivers(previewCaptureObservers);
        } else {
            doStopSession();
            doStartSession();
        }
    }

    /**
     * Moves this callback from the old holder to the new one; hasPreviewSurface becomes true only
     * when the new holder reports surfaceCreated.
     */
    @Override
    public final void addOutputTarget(SurfaceHolder surface) {
        SurfaceHolder oldHolder = mHolder;
        if (null != oldHolder) {
            oldHolder.removeCallback(this);
            hasPreviewSurface = false;
        }

        mHolder = surface;
        if (null != mHolder) {
            surface.addCallback(this);
        }
    }

    /**
     * The parameter named callback hides the client callback field here, so every call below
     * reports to the AutoFocusCallback.
     */
    @Override
    public final void autoFocus(float x, float y, CameraClient.AutoFocusCallback callback) {
        CameraCharacteristics1 chara = this.chara;
        if (null == chara) {
            callback.onAutoFocus();
            return;
        }

        float focusSize = 300;
        int rectSize = Float.valueOf(focusSize).intValue();

        final float[] points = {
                x,
                y
        };

        int displayOrientation = CameraUtil.getDisplayOrientation(chara.sensorOrientation, chara.lensFacing, displayRotation);
        // map normalized view coordinates to the camera's [-1000, 1000] focus area space
        Matrix m = new Matrix();
        m.setScale(chara.lensFacing == 0 ? -1 : 1, 1, 0.5f, 0.5f);
        m.postRotate(-displayOrientation, 0.5f, 0.5f);
        m.mapPoints(points);

        // Scales the mapped point from [0, 1] to [-1000, 1000]; the view center (0.5, 0.5) becomes
        // (0, 0).
        int centerX = (int) (points[0] * 2000 - 1000);
        int centerY = (int) (points[1] * 2000 - 1000);

        // Builds a 300-unit square around the point; at center (0, 0) it spans -150 to 150, while
        // a point at 1000 gets left 850 and right clamped from 1150 to 1000.
        RectF rectF = new RectF(
                clampCoordinate(centerX - rectSize / 2),
                clampCoordinate(centerY - rectSize / 2),
                clampCoordinate(centerX + rectSize / 2),
                clampCoordinate(centerY + rectSize / 2)
        );

        Rect rect = new Rect(
                Math.round(rectF.left),
                Math.round(rectF.top),
                Math.round(rectF.right),
                Math.round(rectF.bottom)
        );

        if (session == null) {
            callback.onAutoFocus();
        } else {
            // The area gets weight 1000, and the callback fires whether or not focusing succeeded.
            Camera.Area area = new Camera.Area(rect, 1000);
            session.autoFocus(area, (b, camera) ->
                    callback.onAutoFocus());
        }
    }

    @Override
    public final CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return chara;
    }

    @Override
    public final StreamConfiguration getActiveStreamConfiguration() {
        return streamConfiguration;
    }

    @Override
    public final CaptureParameterSet getCaptureParameterSetAdapter() {
        return captureParameterSet;
    }

    @Override
    public final ImageDescription getPreviewImageDescription() {
        return configuredPreviewImageDesc;
    }

    /**
     * Returns true when any camera reports lensFacing 0; cameras whose characteristics cannot be
     * read are skipped.
     */
    @Override
    public final boolean hasFrontFacingCamera() {
        int n = mManager.getDeviceCount();

        for (int i = 0; i < n; ++i) {
            CameraCharacteristics1 chara;
            try {
                chara = mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Log.e(TAG, "camera service may have died", e);
                continue;
            }

            if (chara.lensFacing == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the configured focus mode is checked, not the live focus state; modes 1, 3 and 4 count
     * as active while a session exists.
     */
    @Override
    public final boolean isAutoFocusActive() {
        if (session == null) {
            return false;
        }
        int afState = requestBuilder.focusMode;
        return afState == 1
                || afState == 3
                || afState == 4;
    }

    /**
     * Turns a Surface.ROTATION_* constant into degrees, with any unknown value treated as 0. The
     * value is only stored and is read by the next doConfigureRequest or autoFocus.
     */
    @Override
    public final void setDisplayRotation(int displayRotation) {
        switch (displayRotation) {
            default:
                displayRotation = 0;
                break;
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
        }

        this.displayRotation = displayRotation;
    }

    /**
     * Selects the last camera whose lensFacing equals facing, since the loop does not stop at the
     * first match; if none matches, the id is kept.
     */
    @Override
    public final void setFacing(int facing) {
        int id = this.id;

        int n = mManager.getDeviceCount();
        for (int i = 0; i < n; ++i) {
            CameraCharacteristics1 chara;
            try {
                chara = mManager.getCameraCharacteristics(i);
            } catch (Exception e) {
                Log.e(TAG, "camera service may have died", e);
                continue;
            }

            if (chara.lensFacing == facing) {
                id = i;
            }
        }

        // On a change, doStop asks the device to close while doStart usually returns because
        // device is still set. The new id is then opened from DeviceLoader.onClosed.
        if (this.id != id) {
            doStop();
            this.id = id;
            doStart();
        }
    }

    /**
     * Ignored without a session; when on, it takes the first supported of modes 2, 5 and 3, else
     * 0.
     */
    @Override
    public final void setFlashlight(boolean on) {
        if (null == session) {
            return;
        }

        int[] supportedFlashModes = device.getCameraInfo().supportedFlashModeList;
        int flashMode;
        if (on) {
            flashMode = CameraUtil.findFirst(supportedFlashModes, 2, 5, 3, 0);
        } else {
            flashMode = 0;
        }

        requestBuilder.flashMode = flashMode;
        doUpdateSession();
    }

    /**
     * A new observer restarts the session, because the picture observer is only passed at
     * createCaptureSession.
     */
    @Override
    public final void setPictureCaptureObserver(ImageCaptureObserver observer) {
        if (pictureCaptureObserver == observer) {
            return;
        }

        pictureCaptureObserver = observer;
        doStopSession();
        doStartSession();
    }

    /**
     * Only stores the hint; it reaches the request on the next StreamConfiguration.commit or
     * device open.
     */
    @Override
    public final void setRecordingHint(boolean recordingHint) {
        streamConfiguration.recordingHint = recordingHint;
    }

    @Override
    public final void start() {
        started = true;
        doStart();
    }

    @Override
    public final void stop() {
        started = false;
        doStop();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Both calls are guarded, so this starts whatever stage is still missing: a device open if
     * none exists, or a session if the device is ready.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        hasPreviewSurface = true;
        doStart();
        doStartSession();
    }

    /**
     * Only the session is closed; the device stays open so a new surface can start a session
     * quickly.
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        hasPreviewSurface = false;
        doStopSession();
    }

    /**
     * Needs a session. The orientation is written into the shared builder, so later repeating
     * requests carry it as well.
     */
    @Override
    public final void takePicture() {
        if (null == session) {
            Log.e(TAG, "no active session", null);
            return;
        }

        CaptureRequest1.Builder b = requestBuilder;
        b.deviceOrientation = 0;
        session.capture(new CaptureRequest1(b));
        TLog.logi(TAG, "Camera takePicture");
    }

    /**
     * Steps the zoom index by one, clamped to the maximum listed for the current preview size;
     * e.g. at 5 with a maximum of 5, zooming in stays at 5.
     */
    @Override
    public final void zoom(boolean zoomIn) {
        CameraCaptureSession1 session = this.session;
        if (null == session || !previewStarted) {
            return;
        }

        int delta = zoomIn ? 1 : -1;

        int currentZoomIndex = requestBuilder.zoom;
        int maxZoom = 0;

        CameraCharacteristics1 chara;
        chara = this.chara;
        if (null != chara) {
            int[] size = requestBuilder.previewSize;
            int previewSizeIndex = -1;

            // supportedPreviewSizeList and maxZoomList are read as parallel arrays; if the current
            // size is not listed, maxZoom stays 0 and zoom is pinned at 0.
            for (int i = 0; i < chara.supportedPreviewSizeList.length; i++) {
                if (Arrays.equals(size, chara.supportedPreviewSizeList[i])) {
                    previewSizeIndex = i;
                    break;
                }
            }

            if (previewSizeIndex >= 0) {
                maxZoom = this.chara.maxZoomList[previewSizeIndex];
            }
        }

        int zoomIndex = MathUtils.clamp(currentZoomIndex + delta, 0, maxZoom);
        requestBuilder.zoom = zoomIndex;

        // The builder is always updated; when the session is not yet active the new value goes out
        // with the next repeating request instead.
        if (null != this.session && sessionActive) {
            doUpdateSession();
        }
    }

    @Override
    public final String toString() {
        return TAG;
    }

    /**
     * Returns false before any device has opened. Otherwise it lowers the frame-rate cap to 25 for
     * every later selection, applies a qualifying range and reissues the repeating request if a
     * session exists.
     */
    private final class CaptureParameterSetImpl implements CaptureParameterSet {
        @Override
        public final boolean setInteger() {
            if (null == requestBuilder) {
                return false;
            }

            mMaxPreviewFps = 25;

            int[] fpsRange = selectPreviewFpsRange();
            if (fpsRange != null) {
                requestBuilder.previewFrameRateRange = fpsRange;
            }
            doUpdateSession();

            return true;
        }
    }

    /**
     * Receives session state for one createCaptureSession call; after cancel() its callbacks are
     * ignored or close the delivered session.
     */
    final class SessionLoader implements CameraCaptureSession1.StateCallback {

        private boolean cancelled;

        @Override
        public final void onActive() {
            if (cancelled) {
                return;
            }

            sessionActive = true;
            // previewStarted is reset only by doStopSession, so onPreviewStart fires once per
            // started session, not on each reissued request.
            if (!previewStarted) {
                previewStarted = true;
                callback.onPreviewStart(Camera1.this);
            }
        }

        @Override
        public final void onConfigured(CameraCaptureSession1 session) {
            // A session delivered after cancellation is closed at once so it does not hold the
            // camera.
            if (cancelled) {
                session.close();
                return;
            }

            Camera1.this.session = session;

            if (null != session) {
                sessionActive = false;
                session.setRepeatingRequest(new CaptureRequest1(requestBuilder));
            }
        }

        @Override
        public final void onError(Exception cause) {
            // Errors from a cancelled loader are dropped; others reach the client with error code
            // 0.
            if (!cancelled) {
                callback.onError(Camera1.this, 0, cause);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Holds pending stream settings; nothing reaches the device until commit or the next device
     * open.
     */
    private final class StreamConfigurationImpl implements StreamConfiguration {
        /**
         * Defaults to true; the no-argument setRecordingHint can only turn it off, while
         * Camera1.setRecordingHint can set either value.
         */
        boolean recordingHint = true;
        int[] previewSize;
        int[] pictureSize;

        /**
         * Does nothing before a device opens, since onOpened applies the stored values anyway;
         * otherwise it tears the session down, reconfigures and starts a new one.
         */
        @Override
        public final void commit() {
            CaptureRequest1.Builder b = requestBuilder;
            if (b != null) {
                doStopSession();
                doConfigureRequest();
                doStartSession();
            }
        }

        @Override
        public final void setPictureSize(int[] size) {
            pictureSize = size;
        }

        @Override
        public final void setPreviewSize(int[] size) {
            previewSize = size;
        }

        @Override
        public final void setRecordingHint() {
            recordingHint = false;
        }
    }

    /**
     * Tracks one open attempt for a fixed camera id; Camera1 compares it with deviceLoader to tell
     * current callbacks from stale ones.
     */
    final class DeviceLoader implements CameraDevice1.StateCallback {
        private final int id;

        private boolean cancelled;

        public DeviceLoader(int id) {
            this.id = id;
        }

        @Override
        public void onError(int error, Exception cause) {
            // A cancelled loader that is still current clears itself and retries doStart, which
            // reopens only if started is still true.
            if (cancelled) {
                if (this == deviceLoader) {
                    deviceLoader = null;
                    doStart();
                }
                return;
            }

            onOpenError(this, error, cause);
        }

        @Override
        public void onOpened(CameraDevice1 device) {
            if (cancelled) {
                device.close();
                return;
            }

            // If the characteristics cannot be read, the error is reported and the new device is
            // closed before it is stored.
            try {
                chara = mManager.getCameraCharacteristics(device.id);
            } catch (Exception e) {
                onOpenError(this, 0, e);
                device.close();
                return;
            }

            // device is set and deviceLoader cleared before configuring, so doStartSession sees an
            // open device and no pending load.
            Camera1.this.device = device;
            deviceLoader = null;

            requestBuilder = device.createCaptureRequest();
            // onOpen runs after requestBuilder exists and before doConfigureRequest, so stream
            // settings stored before or during onOpen are applied right away.
            callback.onOpen(Camera1.this);
            doConfigureRequest();
            doStartSession();
            UTHelper.custom("Camera1", "open_succeed", null);
        }

        @Override
        public void onClosed(CameraDevice1 closed) {
            // A close that arrives while this loader is still pending is handled as an open
            // failure through onError.
            if (this == deviceLoader) {
                onError(0, new IllegalStateException("camera closed while opening"));
            } else if (device == closed) {
                // the device is gone: report it, and reopen if a restart (such as a facing switch) asked for it
                device = null;
                callback.onStop(Camera1.this);
                doStart();
            }
        }

        /**
         * The open itself runs in the manager's DeviceInitializer, which reports back to this
         * loader on mCallbackHandler.
         */
        public void start() {
            mManager.new DeviceInitializer(id, this, mCallbackHandler).start();
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
