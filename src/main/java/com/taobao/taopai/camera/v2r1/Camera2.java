/*
 * Drives one camera2 device through opening, session setup and repeating preview requests,
 * reporting each stage through the CameraClient callback on the given handler. start() marks the
 * camera wanted and asks for it to open; DeviceCallback stores the device, a session is created
 * once both the device and a created preview surface exist, and SessionCallback then stores it and
 * sets the preview request. Adding a preview receiver, changing the picture observer or committing
 * stream settings closes the session and its readers and builds new ones, while flash, zoom and
 * focus only replace the repeating request.
 */
package com.taobao.taopai.camera.v2r1;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.android.camera.v2.CameraCharacteristicSet2;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera backend on the camera2 API. The device is opened on start() and closed on stop(); the
 * session carries the preview to the output target, to the preview receivers (YUV frames) and,
 * when a picture observer is set, to a JPEG reader that takePicture() fills.
 */
public final class Camera2 extends CameraImpl implements SurfaceHolder.Callback {

    private static final String TAG = "Camera2";

    private final CameraManager manager;
    private final CameraClient.Callback callback;
    private final Handler handler;
    private final Tracker tracker;
    /**
     * When true, each session start fixes the holder's buffer size to the chosen preview size.
     */
    private final boolean updatePreviewSize;

    private int facing = CameraCharacteristics.LENS_FACING_BACK;
    private String cameraId;
    private CameraCharacteristicSet2 chara;
    private boolean started;
    /**
     * Set while an openCamera call is pending so doStart does not issue a second one; every
     * DeviceCallback path and a failed open clear it.
     */
    private boolean opening;
    private CameraDevice device;
    private CameraCaptureSession session;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed of the current holder; doStartSession
     * builds nothing without it.
     */
    private boolean hasPreviewSurface;
    private ImageReader previewReader;
    private ImageReader pictureReader;
    private final ArrayList<PreviewReceiver> previewReceivers = new ArrayList<>();
    private ImageCaptureObserver pictureCaptureObserver;
    private final ImageDescription previewImageDesc = new ImageDescription();
    private final ImageDescription pictureImageDesc = new ImageDescription();
    private int displayRotation;
    private boolean flashlight;
    private boolean autoFocusActive;
    private float zoomLevel = 1f;
    /**
     * A null preview or picture size means chooseSize picks one from the device's stream
     * configuration map.
     */
    private int[] previewSize;
    private int[] pictureSize;

    /**
     * The setters only record sizes; commit applies them by tearing down and rebuilding the
     * session. Clients get this only while a device is open.
     */
    private final StreamConfiguration streamConfiguration = new StreamConfiguration() {
        @Override
        public void setPreviewSize(int[] wh) {
            previewSize = wh;
        }

        @Override
        public void setPictureSize(int[] wh) {
            pictureSize = wh;
        }

        @Override
        public void setRecordingHint() {
        }

        @Override
        public void commit() {
            doStopSession();
            doStartSession();
        }
    };

    private final CaptureParameterSet captureParameterSet = () -> null != device;

    public Camera2(CameraManager manager, CameraClient.Callback callback, Handler handler, Tracker tracker,
                   boolean updatePreviewSize) throws CameraAccessException {
        this.manager = manager;
        this.callback = callback;
        this.handler = handler;
        this.tracker = tracker;
        this.updatePreviewSize = updatePreviewSize;
        // fails here, and so degrades the client to Camera1, when camera2 has no camera
        if (manager.getCameraIdList().length == 0) {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "no camera2 device");
        }
    }

    /**
     * Returns the first id whose lens faces the requested way, otherwise the first id listed, and
     * null only when the list is empty.
     */
    private String findCameraId(int lensFacing) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer f = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (f != null && f == lensFacing) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    @SuppressLint("MissingPermission")
    private void doStart() {
        // Opening needs start() to have been called and no open pending or done; surfaceCreated
        // and setFacing also call here, and these checks make the repeats harmless.
        if (!started || opening || null != device) {
            return;
        }
        try {
            cameraId = findCameraId(facing);
            chara = new CameraCharacteristicSet2(manager.getCameraCharacteristics(cameraId));
            opening = true;
            manager.openCamera(cameraId, new DeviceCallback(), handler);
        } catch (Exception e) {
            opening = false;
            tracker.sendError(e);
            callback.onError(this, 0, e);
        }
    }

    /**
     * The field is cleared before the close, and onStop is sent only when a device was actually
     * open. A pending open is not cancelled here; after stop(), onOpened closes it because started
     * is then false.
     */
    private void doStop() {
        doStopSession();
        CameraDevice d = device;
        device = null;
        if (null != d) {
            d.close();
            callback.onStop(this);
        }
    }

    /**
     * Clears the session and both readers but keeps the device, so a new session can be built on
     * it.
     */
    private void doStopSession() {
        CameraCaptureSession s = session;
        session = null;
        if (null != s) {
            s.close();
        }
        if (null != previewReader) {
            previewReader.close();
            previewReader = null;
        }
        if (null != pictureReader) {
            pictureReader.close();
            pictureReader = null;
        }
    }

    /**
     * A requested size is used as given; otherwise the largest output size at most 1920 wide, or
     * 1280x720 when the map lists none. For 3840x2160, 1920x1080, 1280x720 the first is too wide,
     * 1920x1080 replaces it, and 1280x720 is smaller, so 1920x1080 is chosen.
     */
    private int[] chooseSize(int format, int[] requested) {
        if (null != requested) {
            return requested;
        }
        StreamConfigurationMap map = chara.chara.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = null == map ? null : map.getOutputSizes(format);
        if (null == sizes || 0 == sizes.length) {
            return new int[]{1280, 720};
        }
        Size best = sizes[0];
        for (Size s : sizes) {
            // the largest size up to 1920 wide
            if (s.getWidth() <= 1920 && (best.getWidth() > 1920 || s.getWidth() * s.getHeight() > best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return new int[]{best.getWidth(), best.getHeight()};
    }

    private void doStartSession() {
        CameraDevice d = device;
        // A session needs an open device, no current session and a created surface; each event
        // that completes the set calls here again.
        if (null == d || null != session || !hasPreviewSurface) {
            return;
        }
        int[] size = chooseSize(ImageFormat.YUV_420_888, previewSize);
        // A missing sensor orientation is taken as 90 degrees when the surface rotation is worked
        // out.
        Integer sensorOrientation = chara.chara.get(CameraCharacteristics.SENSOR_ORIENTATION);
        previewImageDesc.width = size[0];
        previewImageDesc.height = size[1];
        previewImageDesc.orientation = CameraUtil.getPreviewBufferOrientation(chara.getInteger(CameraCharacteristicSet.KEY_LENS_FACING), displayRotation);
        previewImageDesc.previewSurfaceRotation = CameraUtil.getDisplayOrientation(null == sensorOrientation ? 90 : sensorOrientation,
                chara.getInteger(CameraCharacteristicSet.KEY_LENS_FACING), displayRotation);
        if (updatePreviewSize) {
            holder.setFixedSize(size[0], size[1]);
        }

        // The holder's surface is always an output; the YUV reader is added only with a preview
        // receiver and the JPEG reader only with a picture observer, so takePicture needs the
        // observer set before the session is built.
        List<Surface> outputs = new ArrayList<>();
        outputs.add(holder.getSurface());
        if (!previewReceivers.isEmpty()) {
            previewReader = ImageReader.newInstance(size[0], size[1], ImageFormat.YUV_420_888, 3);
            previewReader.setOnImageAvailableListener(this::onPreviewImage, handler);
            outputs.add(previewReader.getSurface());
            for (PreviewReceiver receiver : previewReceivers) {
                // Receivers learn the frame size and orientation before any frame of the new
                // session reaches them.
                receiver.onPreviewConfigure(previewImageDesc);
            }
        }
        if (null != pictureCaptureObserver) {
            int[] picture = chooseSize(ImageFormat.JPEG, pictureSize);
            pictureImageDesc.width = picture[0];
            pictureImageDesc.height = picture[1];
            // The picture reuses the preview buffer orientation, and the observer is told the
            // picture size before its reader exists.
            pictureImageDesc.orientation = previewImageDesc.orientation;
            pictureCaptureObserver.onImageConfigured(pictureImageDesc);
            pictureReader = ImageReader.newInstance(picture[0], picture[1], ImageFormat.JPEG, 2);
            pictureReader.setOnImageAvailableListener(this::onPictureImage, handler);
            outputs.add(pictureReader.getSurface());
        }
        try {
            // The session arrives later in SessionCallback.onConfigured; a failure thrown here is
            // reported as a client error.
            d.createCaptureSession(outputs, new SessionCallback(), handler);
        } catch (Exception e) {
            tracker.sendError(e);
            callback.onError(this, 0, e);
        }
    }

    /**
     * Every request targets the preview surface and, when present, the YUV reader, and carries the
     * current flash and zoom, so a replacement request keeps them.
     */
    private CaptureRequest.Builder newRequest(int template) throws CameraAccessException {
        CaptureRequest.Builder b = device.createCaptureRequest(template);
        b.addTarget(holder.getSurface());
        if (null != previewReader) {
            b.addTarget(previewReader.getSurface());
        }
        b.set(CaptureRequest.FLASH_MODE, flashlight ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        Rect active = chara.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (null != active && zoomLevel > 1f) {
            // Zoom crops a centred part of the active array: a 4000x3000 array centred at (2000,
            // 1500) at zoom 2 gives a 2000x1500 crop from (1000, 750) to (3000, 2250).
            int w = (int) (active.width() / zoomLevel);
            int h = (int) (active.height() / zoomLevel);
            b.set(CaptureRequest.SCALER_CROP_REGION, new Rect(active.centerX() - w / 2, active.centerY() - h / 2,
                    active.centerX() + w / 2, active.centerY() + h / 2));
        }
        return b;
    }

    /**
     * Replaces the repeating request with a plain preview one, which also ends a focus request
     * left by autoFocus. Failures go only to the tracker.
     */
    private void doUpdateSession() {
        CameraCaptureSession s = session;
        if (null == s) {
            return;
        }
        try {
            s.setRepeatingRequest(newRequest(CameraDevice.TEMPLATE_PREVIEW).build(), null, handler);
        } catch (Exception e) {
            tracker.sendError(e);
        }
    }

    private void onPreviewImage(ImageReader reader) {
        // Taking the latest image drops older queued ones, so slow receivers see fewer frames
        // rather than a backlog.
        Image image = reader.acquireLatestImage();
        if (null == image) {
            return;
        }
        TimedImage<Image> frame = new TimedImage<>(image, (value, count) -> image.close());
        frame.configure(previewImageDesc);
        // Each receiver gets its own reference before its call, and this method releases its own
        // after the loop; the close action given to TimedImage is what closes the image.
        for (PreviewReceiver receiver : previewReceivers) {
            frame.addRef();
            receiver.onPreviewFrame(frame);
        }
        frame.release();
    }

    private void onPictureImage(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (null == image) {
            return;
        }
        // The JPEG bytes are copied out so the image can be closed at once, freeing one of the
        // reader's two slots.
        ByteBuffer jpeg = image.getPlanes()[0].getBuffer();
        byte[] data = new byte[jpeg.remaining()];
        jpeg.get(data);
        image.close();
        ImageCaptureObserver observer = pictureCaptureObserver;
        if (null != observer) {
            TimedImage<ByteBuffer> capture = new TimedImage<>(ByteBuffer.wrap(data), (value, count) -> {
            });
            capture.configure(pictureImageDesc);
            observer.onImageCaptured(capture);
        }
    }

    @Override
    public void start() {
        // Set first because doStart and DeviceCallback.onOpened both check it.
        started = true;
        doStart();
    }

    @Override
    public void stop() {
        // Cleared first so a device that finishes opening after this is closed in onOpened.
        started = false;
        doStop();
    }

    @Override
    public void setFacing(int facing) {
        // An unchanged facing keeps the device; a new one closes it and opens the camera
        // findCameraId picks.
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        doStop();
        doStart();
    }

    @Override
    public void setDisplayRotation(int rotation) {
        // Only stored; it shapes the orientations computed at the next session start.
        this.displayRotation = rotation;
    }

    @Override
    public void takePicture() {
        CameraCaptureSession s = session;
        if (null == s || null == pictureReader) {
            Log.w(TAG, "takePicture: no picture output");
            return;
        }
        try {
            CaptureRequest.Builder b = newRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // The still request also feeds the preview surfaces through newRequest; the JPEG
            // reader is its one extra target, and the result arrives in onPictureImage.
            b.addTarget(pictureReader.getSurface());
            s.capture(b.build(), null, handler);
        } catch (Exception e) {
            tracker.sendError(e);
            callback.onError(this, 0, e);
        }
    }

    @Override
    public void setPictureCaptureObserver(ImageCaptureObserver observer) {
        if (pictureCaptureObserver == observer) {
            return;
        }
        pictureCaptureObserver = observer;
        doStopSession();
        doStartSession();
    }

    @Override
    public void setFlashlight(boolean enabled) {
        flashlight = enabled;
        doUpdateSession();
    }

    @Override
    public ImageDescription getPreviewImageDescription() {
        return previewImageDesc;
    }

    @Override
    public void addCameraPreviewReceiver(PreviewReceiver receiver) {
        // A receiver already registered is ignored; a new one forces a rebuild so the YUV reader
        // exists.
        if (previewReceivers.contains(receiver)) {
            return;
        }
        previewReceivers.add(receiver);
        doStopSession();
        doStartSession();
    }

    @Override
    public void addOutputTarget(SurfaceHolder holder) {
        // Detaching the old holder clears hasPreviewSurface, so no session starts until the new
        // holder reports surfaceCreated.
        SurfaceHolder old = this.holder;
        if (null != old) {
            old.removeCallback(this);
            hasPreviewSurface = false;
        }
        this.holder = holder;
        if (null != holder) {
            holder.addCallback(this);
        }
    }

    @Override
    public void autoFocus(float x, float y, CameraClient.AutoFocusCallback focusCallback) {
        CameraCaptureSession s = session;
        Rect active = null == chara ? null : chara.chara.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Without a session or an active array size the focus request completes at once.
        if (null == s || null == active) {
            focusCallback.onAutoFocus();
            return;
        }
        MeteringRectangle region = Camera2AERegionHelper.getMeteringRectangle(chara, x, y, previewImageDesc,
                previewImageDesc.previewSurfaceRotation, active);
        try {
            CaptureRequest.Builder b = newRequest(CameraDevice.TEMPLATE_PREVIEW);
            b.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{region});
            b.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{region});
            b.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            autoFocusActive = true;
            final boolean[] triggered = {false};
            // The repeating request carries the focus regions; its results are judged only after
            // the trigger capture below completes, and focusing ends at an inactive or locked
            // state or when no state is reported.
            s.setRepeatingRequest(b.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                               android.hardware.camera2.TotalCaptureResult result) {
                    if (!triggered[0] || !autoFocusActive) {
                        return;
                    }
                    Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (null == state || state == CaptureResult.CONTROL_AF_STATE_INACTIVE
                            || state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                        autoFocusActive = false;
                        focusCallback.onAutoFocus();
                    }
                }
            }, handler);
            // Set after the repeating request was built, so only the one-shot capture carries the
            // trigger and the repeating request does not trigger again on every frame.
            b.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            s.capture(b.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                               android.hardware.camera2.TotalCaptureResult result) {
                    triggered[0] = true;
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                            android.hardware.camera2.CaptureFailure failure) {
                    // A failed trigger ends focusing at once so the caller is not left waiting.
                    autoFocusActive = false;
                    focusCallback.onAutoFocus();
                }
            }, handler);
        } catch (Exception e) {
            autoFocusActive = false;
            tracker.sendError(e);
            focusCallback.onAutoFocus();
        }
    }

    @Override
    public boolean isAutoFocusActive() {
        return autoFocusActive;
    }

    @Override
    public void zoom(boolean inc) {
        Float max = null == chara ? null : chara.chara.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        float limit = null == max ? 1f : max;
        // Steps by 0.1 between 1 and the device's maximum digital zoom, 1 when unknown: with a
        // maximum of 4, 3.95 plus a step clamps to 4, and a decrement from 1 stays at 1.
        zoomLevel = Math.max(1f, Math.min(limit, zoomLevel + (inc ? 0.1f : -0.1f)));
        doUpdateSession();
    }

    @Override
    public CaptureParameterSet getCaptureParameterSetAdapter() {
        return captureParameterSet;
    }

    @Override
    public boolean hasFrontFacingCamera() {
        try {
            for (String id : manager.getCameraIdList()) {
                Integer f = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (f != null && f == CameraCharacteristics.LENS_FACING_FRONT) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "camera service may have died", e);
        }
        return false;
    }

    @Override
    public CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        // Null unless a device is open, even though chara may remain from an earlier open.
        return null == device ? null : chara;
    }

    @Override
    public StreamConfiguration getActiveStreamConfiguration() {
        return null == device ? null : streamConfiguration;
    }

    @Override
    public void setRecordingHint(boolean recordingHint) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the device if it is still wanted, then tries the session; before the device opens
        // doStartSession returns, and onOpened starts it later.
        hasPreviewSurface = true;
        doStart();
        doStartSession();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasPreviewSurface = false;
        // Only the session and readers go; the device stays open for the next surface.
        doStopSession();
    }

    private final class DeviceCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(CameraDevice camera) {
            // If stop() came while the open was pending, the new device is closed at once and
            // never reported.
            opening = false;
            if (!started) {
                camera.close();
                return;
            }
            device = camera;
            callback.onOpen(Camera2.this);
            doStartSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            opening = false;
            camera.close();
            // Only the loss of the current device clears state and sends onStop; the session field
            // is dropped without a close call.
            if (device == camera) {
                device = null;
                session = null;
                callback.onStop(Camera2.this);
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            opening = false;
            camera.close();
            // Unlike a disconnect, an error always reaches the client as onError, and onStop is
            // not sent.
            if (device == camera) {
                device = null;
                session = null;
            }
            callback.onError(Camera2.this, error, new CameraAccessException(CameraAccessException.CAMERA_ERROR,
                    "camera2 device error " + error));
        }
    }

    private final class SessionCallback extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(CameraCaptureSession s) {
            // A device closed while this session was configuring leaves it unused, so it is closed
            // here.
            if (null == device) {
                s.close();
                return;
            }
            session = s;
            // onConfigure comes before the repeating preview request is set, and onPreviewStart
            // after it.
            callback.onConfigure(Camera2.this);
            doUpdateSession();
            callback.onPreviewStart(Camera2.this);
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession s) {
            Exception e = new IllegalStateException("camera2 session configuration failed");
            tracker.sendError(e);
            callback.onError(Camera2.this, 0, e);
        }
    }
}
