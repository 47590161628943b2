/*
 * Wraps an opened Camera API 1 device and funnels work onto one HandlerThread. Public methods and
 * the Camera callbacks post work or messages to cameraHandler. handleMessage or the posted lambdas
 * then call the do* methods and the current CameraCaptureSession1, so camera calls, queuedBuffers
 * and the session field are handled on that thread. Preview frames use caller-supplied buffers:
 * doAddPreviewBuffer hands an array to the camera and records its TimedImage, and a returned frame
 * is matched back by array identity and passed to the session. close releases the camera, quits
 * the thread and reports onClosed through callbackHandler.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CameraDevice1
{
    /**
     * Lifecycle notifications for the device; onClosed is posted through callbackHandler after the
     * camera has been released.
     */
    public interface StateCallback
    {
        void onOpened(CameraDevice1 device);

        void onError(int error, Exception cause);

        void onClosed(CameraDevice1 device);
    }

    /**
     * Receives every callback this class registers with the Camera and also serves as
     * cameraHandler's Handler.Callback, so camera-side events become messages handled on the
     * camera thread.
     */
    private final class CallbackImpl
        implements Handler.Callback, Camera.PreviewCallback, Camera.ErrorCallback,
        Camera.AutoFocusCallback, Camera.ShutterCallback, Camera.PictureCallback
    {
        /*
         Camera arrived into Error State.
         */
        @Override
        public void onError(int error, Camera camera)
        {

        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // The raw array is forwarded as it is; handleMessage uses its identity to find the
            // TimedImage that owns it.
            cameraHandler.obtainMessage(MSG_PREVEW_FRAME, data).sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what) {
                case MSG_PREVEW_FRAME: {
                    final byte[] data = (byte[])msg.obj;
                    TimedImage<ByteBuffer> buffer = null;
                    {
                        // Matching is by reference, because the camera fills the exact array given
                        // through addCallbackBuffer. Clearing the slot marks it free for
                        // doAddPreviewBuffer and passes ownership of the buffer onward.
                        final int size = queuedBuffers.size();
                        for (int i = 0; i < size; ++i) {
                            final TimedImage<ByteBuffer> instance = queuedBuffers.get(i);
                            if (instance != null) {
                                if (data == instance.get().array()) {
                                    buffer = instance;
                                    queuedBuffers.set(i, null);
                                    break;
                                }
                            }
                        }
                    }
                    // No match means the buffer was already dropped, for example by
                    // doClearPreviewBufferQueue, so the frame is ignored.
                    if (buffer == null) {
                        Log.i("CameraDevice1", "discarding obsoleted preview frame: " + data);
                    } else {
                        CameraCaptureSession1 session = CameraDevice1.this.session;
                        if (session != null) {
                            // The session now owns buffer. Without a session, the buffer is
                            // released here so its reference is not leaked.
                            session.doPreviewFrame(buffer);
                        } else {
                            Log.e("CameraDevice1", "unexpected preview buffer: " + buffer, null);
                            buffer.release();
                        }
                    }
                    break;
                }
                case MSG_PREVEW_BUFFER_RECYCLED: {
                    CameraCaptureSession1 session = CameraDevice1.this.session;
                    if (session != null) {
                        session.doPreviewBufferRecycled();
                    }
                    break;
                }
                case MSG_SHUTTER: {
                    break;
                }
                case MSG_PICTURE: {
                    byte[] data = (byte[])msg.obj;
                    CameraCaptureSession1 session = CameraDevice1.this.session;
                    if (session != null) {
                        session.doCodedPicture(data);
                    }
                    break;
                }
                case MSG_AUTO_FOCUS: {
                    boolean success = msg.arg1 != 0;
                    CameraCaptureSession1 session = CameraDevice1.this.session;
                    if (session != null) {
                        session.doAutoFocusResponse(success);
                    }
                    break;
                }
                case MSG_CLOSE: {
                    // Stops the active session before the camera is released, then ends the
                    // thread. quitSafely lets messages that are already due finish first. Later
                    // posts to cameraHandler are dropped because the looper has quit.
                    doSetSession(null);
                    try {
                        mCamera.release();
                    } catch (Exception ex) {
                        Log.e("CameraDevice1", "error releasing Camera", ex);
                    }
                    thread.quitSafely();
                    callbackHandler.post(() -> CameraDevice1.this.stateCallback.onClosed(CameraDevice1.this));
                    break;
                }
                case MSG_EVICT_CAMERA_SESSION: {
                    CameraCaptureSession1 session = (CameraCaptureSession1)msg.obj;
                    // Evicts only if the closing session is still the current one, so a late close
                    // from a replaced session leaves the newer session running.
                    if (CameraDevice1.this.session == session) {
                        doSetSession(null);
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run as well; the plain Handler
            // built in the constructor does nothing there.
            return false;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            try {
                // After an autofocus scan, the camera returns to continuous-video focus with no
                // focus areas, undoing the AUTO mode that doSetFocusArea forces. Errors here are
                // logged, and the result is still reported.
                camera.cancelAutoFocus();
                final Camera.Parameters parameters = camera.getParameters();
                parameters.setFocusAreas(null);
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(parameters);
            } catch (Exception ex) {
                Log.e("CameraDevice1", "", ex);
            }
            // The result travels as arg1 (1 or 0) and is decoded in the MSG_AUTO_FOCUS case.
            cameraHandler.obtainMessage(MSG_AUTO_FOCUS, success ? 1 : 0, 0).sendToTarget();
        }

        @Override
        public void onShutter()
        {
            cameraHandler.obtainMessage(MSG_SHUTTER).sendToTarget();
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            cameraHandler.obtainMessage(MSG_PICTURE, data).sendToTarget();
        }
    }

    /**
     * Message codes for cameraHandler. Each value must stay distinct because handleMessage
     * switches on them.
     */
    private static final int MSG_AUTO_FOCUS = 5;
    private static final int MSG_CLOSE = 3;
    private static final int MSG_EVICT_CAMERA_SESSION = 4;
    private static final int MSG_PICTURE = 7;
    private static final int MSG_PREVEW_BUFFER_RECYCLED = 2;
    private static final int MSG_PREVEW_FRAME = 1;
    private static final int MSG_SHUTTER = 6;
    /**
     * One instance serves as every Camera callback and as the Handler callback.
     */
    private final CallbackImpl cameraCallback = new CallbackImpl();

    private final Handler cameraHandler;

    private final Handler callbackHandler;

    private final Camera mCamera;

    /**
     * Preview buffers handed to the camera; a null entry marks a free slot.
     */
    private final ArrayList<TimedImage<ByteBuffer>> queuedBuffers = new ArrayList<>();

    /**
     * Supplies the looper for cameraHandler; it is quit when the camera closes.
     */
    private final HandlerThread thread;

    final StateCallback stateCallback;

    public int id;

    /**
     * Cached capabilities. doUpdateZoomInfo fills in its per-preview-size zoom tables lazily.
     */
    private final com.taobao.taopai.camera.v1.CameraCharacteristics1 info;

    /**
     * The current capture session, which is replaced only through doSetSession.
     */
    private CameraCaptureSession1 session;

    /**
     * True after doPostConfigureSession starts a smooth zoom; it is cleared before the next one
     * starts.
     */
    private boolean smoothZooming;

    /**
     * The last request applied by doConfigureSession, used to detect zoom and preview-size
     * changes.
     */
    private CaptureRequest1 request;

    public CameraDevice1(
        int id,
        Camera mCamera,
        CameraCharacteristics1 info,
        HandlerThread thread,
        StateCallback stateCallback,
        Handler callbackHandler)
    {
        this.id = id;
        this.mCamera = mCamera;
        this.stateCallback = stateCallback;
        this.callbackHandler = callbackHandler;
        this.info = info;
        this.thread = thread;
        // Runs on the camera thread and dispatches messages to cameraCallback.
        this.cameraHandler = new Handler(thread.getLooper(), cameraCallback);
        mCamera.setErrorCallback(cameraCallback);
    }

    /**
     * Stops the old session before starting the new one, so two sessions never run at the same
     * time. Passing null only stops the current session.
     */
    private void doSetSession(CameraCaptureSession1 session)
    {
        if (this.session != null) {
            this.session.doStop();
        }
        this.session = session;
        if (session != null) {
            session.doStart();
        }
    }

    private void doUpdateZoomInfo()
        throws Exception
    {
        if (!info.zoomSupported) {
            return;
        }
        final int[][] supportedPreviewSize = info.supportedPreviewSizeList;
        // The lookup is by reference, so request.previewSize must be the very array stored in
        // supportedPreviewSizeList, as CameraCompat1.toValue returns it. An equal-valued copy
        // gives index -1 and is only logged.
        final int[] currentPreviewSize = request.previewSize;
        int index = -1;
        for (int i = 0; i < supportedPreviewSize.length; ++i) {
            if (currentPreviewSize == supportedPreviewSize[i]) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            Log.fe("CameraDevice1", "unexpected current preview size: %dx%d",
                request.previewSize[0], request.previewSize[1]);
            return;
        }
        // A zero max zoom marks an entry that has not been read yet. It is filled from the
        // parameters now in effect, which is why doConfigureSession calls this after
        // setParameters.
        if (info.maxZoomList[index] == 0) {
            final Camera.Parameters parameters = mCamera.getParameters();
            info.maxZoomList[index] = parameters.getMaxZoom();
            info.zoomRatioList[index] = CameraCompat1.toIntArray(parameters.getZoomRatios());
        }
    }

    public final void createCaptureSession(
        @NonNull SurfaceHolder surface,
        @Nullable List<PreviewReceiver> previewReceivers,
        @Nullable ImageCaptureObserver imageCaptureObserver,
        @NonNull CameraCaptureSession1.StateCallback sessionCallback,
        @NonNull Handler handler)
    {
        // Copies the list so that later changes by the caller do not reach the session. The
        // session itself is built and started on the camera thread.
        final List<PreviewReceiver> previewReceiverClone = previewReceivers != null ? new ArrayList<>(previewReceivers) : null;
        cameraHandler.post(() -> {
            doSetSession(new CameraCaptureSession1(CameraDevice1.this, surface, previewReceiverClone,
                imageCaptureObserver, sessionCallback, handler));
        });
    }

    final boolean doAddPreviewBuffer(@PassRef TimedImage<ByteBuffer> buffer)
    {
        // The array is handed to the camera first. If that fails, the passed reference is released
        // here, so the caller must not release it again.
        try {
            mCamera.addCallbackBuffer(buffer.get().array());
        } catch (Exception ex) {
            Log.e("CameraDevice1", "failed to add preview buffer", ex);
            buffer.release();
            return false;
        }
        // reuse a slot
        int index = -1;
        int size = queuedBuffers.size();
        // Picks the last free slot found, so a freed slot is reused before the list grows.
        for (int i = 0; i < size; ++i) {
            if (queuedBuffers.get(i) == null) {
                index = i;
            }
        }
        if (index >= 0) {
            queuedBuffers.set(index, buffer);
        } else {
            queuedBuffers.add(buffer);
        }
        return true;
    }

    final void doClearPreviewBufferQueue()
    {
        // Releases every buffer still held for the camera and empties the list. Frames that come
        // back later for those arrays find no match and are discarded.
        for (AtomicRefCounted buffer : queuedBuffers) {
            if (buffer == null) {
                continue;
            }
            buffer.release();
        }
        queuedBuffers.clear();
    }

    /**
     * Applies the request to the camera parameters.
     * Returns 1 if a smooth zoom has to be started afterwards, 0 otherwise.
     */
    final int doConfigureSession(
        CaptureRequest1 request,
        boolean forceSetZoom)
        throws Exception
    {
        boolean zooming = false;

        final Camera.Parameters parameters = mCamera.getParameters();

        mCamera.setDisplayOrientation(request.displayOrientation);
        // disable the shutter sound
        mCamera.enableShutterSound(false);
        parameters.setPreviewSize(request.previewSize[0], request.previewSize[1]);
        parameters.setPreviewFormat(request.previewFormat);
        parameters.setPreviewFpsRange(request.previewFrameRateRange[0], request.previewFrameRateRange[1]);
        parameters.setPictureSize(request.pictureSize[0], request.pictureSize[1]);
        parameters.setPictureFormat(request.pictureFormat);
        parameters.setRotation(0);
        parameters.setJpegQuality(request.jpegQuality);
        parameters.setJpegThumbnailQuality(request.jpegThumbnailQuality);
        parameters.setJpegThumbnailSize(request.jpegThumbnailSize[0], request.jpegThumbnailSize[1]);

        String flashMode = null;
        // apply flash mode to API 1.
        final int param = request.flashMode;
        final List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Flash is set only when the device lists flash modes, and a code outside these cases
        // leaves the current flash mode unchanged. For example, request.flashMode 2 selects torch.
        if (supportedFlashModes != null && supportedFlashModes.size() != 0) {
            switch (param) {
                case 0:
                    flashMode = Camera.Parameters.FLASH_MODE_OFF;
                    break;
                case 3:
                    flashMode = Camera.Parameters.FLASH_MODE_ON;
                    break;
                case 2:
                    flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                    break;
                case 4:
                    flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                    break;
                case 5:
                    flashMode = Camera.Parameters.FLASH_MODE_RED_EYE;
                    break;
            }
        }
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }

        String focusMode = null;
        // The codes match FOCUS_MODE_INT_LIST in CameraCompat1, so a value from
        // CameraCompat1.getFocusMode maps back to the same string. Other codes keep the current
        // focus mode.
        switch (request.focusMode) {
            case 1:
                focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
                break;
            case 5:
                focusMode = Camera.Parameters.FOCUS_MODE_EDOF;
                break;
            case 4:
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                break;
            case 3:
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                break;
            case 2:
                focusMode = Camera.Parameters.FOCUS_MODE_MACRO;
                break;
        }
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        if (info.videoStabilizationSupported) {
            parameters.setVideoStabilization(false);
        }

        parameters.setRecordingHint(request.recordingHint);

        if (this.info.zoomSupported) {
            // smooth zoom
            if (forceSetZoom || !this.info.smoothZoomSupported) {
                parameters.setZoom(request.zoom);
            } else {
                // this.request still holds the previous request here; it is replaced only after
                // setParameters succeeds.
                if (this.request == null || this.request.zoom != request.zoom) {
                    zooming = true;
                }
            }
        }

        parameters.setExposureCompensation(0);

        // If setParameters throws, the exception propagates and this.request keeps the old
        // request.
        mCamera.setParameters(parameters);

        this.request = request;

        try {
            // Must follow the assignment above, because doUpdateZoomInfo reads
            // this.request.previewSize. Its failures are logged rather than thrown.
            doUpdateZoomInfo();
        } catch (Exception ex) {
            Log.e("CameraDevice1", "doUpdateZoomInfo", ex);
        }

        // 1 asks doPostConfigureSession to start a smooth zoom
        return zooming ? 1 : 0;
    }

    final void doPostConfigureSession(int flags)
        throws Exception
    {
        // Bit 1 comes from the return value of doConfigureSession. A running smooth zoom is
        // stopped before a new one starts toward request.zoom, the value just applied.
        if ((flags & 1) > 0) {
            try {
                if (this.smoothZooming) {
                    this.mCamera.stopSmoothZoom();
                    this.smoothZooming = false;
                }
                final int zoom = request.zoom;
                this.mCamera.startSmoothZoom(zoom);
                this.smoothZooming = true;
            } catch (Exception ex) {
                Log.e("CameraDevice1", "smooth zoom", ex);
            }
        }
    }

    final void doSetFocusArea(Camera.Area... areas)
    {
        try {
            Camera.Parameters parameters = this.mCamera.getParameters();
            // Sets the focus areas and forces AUTO focus mode; onAutoFocus later clears the areas
            // and restores continuous video.
            parameters.setFocusAreas(Arrays.asList(areas));
            // force foucs mode
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            this.mCamera.setParameters(parameters);
        } catch (Exception ex) {
            Log.e("CameraDevice1", "failed to apply zoom value", ex);
        }
    }

    final void doSetMeteringArea(Camera.Area... areas)
    {
        try {
            Camera.Parameters parameters = this.mCamera.getParameters();
            parameters.setMeteringAreas(Arrays.asList(areas));
            this.mCamera.setParameters(parameters);
        } catch (Exception ex) {
            Log.e("CameraDevice1", "failed to apply metering area", ex);
        }
    }

    /**
     * Starts the preview with buffered preview callbacks.
     */
    final void doStartPreview()
        throws Exception
    {
        // With buffered callbacks, frames arrive only in arrays queued through doAddPreviewBuffer.
        // The callback is registered before startPreview so the first frames reach handleMessage.
        mCamera.setPreviewCallbackWithBuffer(cameraCallback);
        mCamera.startPreview();
    }

    final boolean isPreviewChanged(com.taobao.taopai.camera.v1.CaptureRequest1 request)
    {
        final com.taobao.taopai.camera.v1.CaptureRequest1 oldRequest = this.request;
        // Compared by reference, matching the lookup in doUpdateZoomInfo. With no previous
        // request, the preview counts as changed.
        return oldRequest == null || oldRequest.previewSize != request.previewSize;
    }

    final boolean isSupportAutoFocus()
    {
        try {
            List<String> supported = mCamera.getParameters().getSupportedFocusModes();
            return supported != null && supported.contains(Camera.Parameters.FOCUS_MODE_AUTO);
        } catch (Exception ex) {
            // Any failure reading the parameters is logged and reported as no autofocus support.
            Log.e("CameraDevice1", "failed to get focus mode", ex);
        }
        return false;
    }

    public final void setPreviewReceivers(List<PreviewReceiver> previewReceivers)
    {
        // clone the list to avoid changes
        final List<PreviewReceiver> clone = previewReceivers != null ? new ArrayList<>(previewReceivers) : null;
        cameraHandler.post(() -> {
            final CameraCaptureSession1 session = CameraDevice1.this.session;
            if (session == null) {
                return;
            }
            session.setPreviewReceivers(clone);
        });
    }

    /**
     * Close the Camera.
     * The close is dispatched asynchronously on cameraHandler.
     */
    public final void close()
    {
        // Handled in order after messages already queued, so work posted earlier runs before the
        // camera is released.
        cameraHandler.sendEmptyMessage(MSG_CLOSE);
    }

    public final CaptureRequest1.Builder createCaptureRequest()
    {
        return new CaptureRequest1.Builder(info);
    }

    /**
     * AutoFocus
     *
     */
    final void doAutoFocus()
        throws Exception
    {
        // Completion arrives in CallbackImpl.onAutoFocus, which restores the focus settings and
        // posts MSG_AUTO_FOCUS.
        mCamera.autoFocus(cameraCallback);
    }

    /**
     * Set Preview Display Target
     */
    final void doSetPreviewDisplay(SurfaceHolder surface)
        throws Exception
    {
        mCamera.setPreviewDisplay(surface);
    }

    /**
     * Stops the preview.
     */
    final void doStopPreview()
        throws Exception
    {
        mCamera.stopPreview();
    }

    final void doTakePicture()
        throws Exception
    {
        // Only the shutter and JPEG callbacks are passed; no raw or postview callbacks are set.
        // Both are posted to the camera thread, and the JPEG bytes reach session.doCodedPicture.
        mCamera.takePicture(cameraCallback, null, null, cameraCallback);
    }

    /**
     * GETTER METHODS
     */

    public final com.taobao.taopai.camera.v1.CameraCharacteristics1 getCameraInfo()
    {
        return info;
    }

    /**
     * SESSION CALLSITES
     */

    final void onAutoFocus(com.taobao.taopai.camera.v1.CameraCaptureSession1 session, Camera.Area area)
    {
        // Runs the session's autofocus on the camera thread, using the session passed in even if
        // it is no longer the current one.
        cameraHandler.post(() ->
            session.doAutoFocus(area)
        );
    }

    final void onCapture(com.taobao.taopai.camera.v1.CameraCaptureSession1 session, CaptureRequest1 request)
    {
        // The capture runs on the camera thread, and its JPEG result returns through MSG_PICTURE.
        cameraHandler.post(() ->
            session.doCapture()
        );
    }

    final void onCloseSession(com.taobao.taopai.camera.v1.CameraCaptureSession1 session)
    {
        // Eviction goes through the message queue, so it is ordered after the frames and other
        // messages already queued.
        cameraHandler.obtainMessage(MSG_EVICT_CAMERA_SESSION, session).sendToTarget();
    }

    final void onPreviewBufferRecycled()
    {
        // The session reacts on the camera thread, where it may queue new buffers through
        // doAddPreviewBuffer.
        cameraHandler.obtainMessage(MSG_PREVEW_BUFFER_RECYCLED).sendToTarget();
    }

    final void onSetRepeatingRequest(com.taobao.taopai.camera.v1.CameraCaptureSession1 session, CaptureRequest1 request)
    {
        cameraHandler.post(() -> {
            // Applies the repeating request on the camera thread, in order with other queued work.
            session.doSetRepeatingRequest(request);
        });
    }
}
