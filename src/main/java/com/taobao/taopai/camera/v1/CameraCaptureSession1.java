/*
 * Runs one legacy-camera capture session on top of a CameraDevice1: the public methods hand
 * requests to the device, and the package-private do methods carry them out through the device's
 * do calls. doSetRepeatingRequest configures and starts preview, building a recycler of preview
 * buffers that is refilled as frames arrive and as receivers recycle them. Auto focus and picture
 * capture run alongside, and doStop tears the session down. Every StateCallback call and every
 * error is posted to callbackHandler rather than run on the calling thread.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.camera.CameraUtil;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.ObjectRecycler;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.media.ImageCaptureObserver;
import com.taobao.tixel.logging.Log;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;

/**
 * CameraCaptureSession in legacy camera mode
 */
public final class CameraCaptureSession1 {

	private static final String TAG = "CameraCaptureSession1";

	/**
	 * Set by capture from the request and applied to the next coded picture's image description.
	 */
	private int mDeviceOrientation;

	public interface StateCallback
	{
		void onConfigured(CameraCaptureSession1 session);

		void onActive();

		void onError(Exception cause);
	}

	/**
	 * the camera device reference
	 */
	private final CameraDevice1 device;

	/**
	 * the session state callback
	 */
	final StateCallback stateCallback;

	/**
	 * the handler for completion callback
	 */
	private final Handler callbackHandler;

	/**
	 * the preview surface
	 */
	private final SurfaceHolder holder;

	/**
	 * the list of preview data consumer
	 */
	private List<PreviewReceiver> previewReceivers;

	/**
	 * the picture image consumer
	 */
	private ImageCaptureObserver pictureCaptureObserver;

	/**
	 * preview buffer recycler
	 */
	private ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>> previewBufferRecycler;

	/**
	 * the number of preview buffer sent to driver
	 */
	private int queuedBufferCount = 0;

	/**
	 * true if the session is closed
	 */
	private boolean closed;

	/**
	 * picture image description
	 */
	private ImageDescription pictureImageDescription;

	/**
	 * preview image description
	 */
	private ImageDescription previewImageDescription;

	/**
	 * callback for the auto focus request
	 */
	private Camera.AutoFocusCallback autoFocusCallback;

	/**
	 * constructor
	 */
	public CameraCaptureSession1(@NonNull CameraDevice1 device, @NonNull SurfaceHolder holder, @Nullable List<PreviewReceiver> previewReceivers, @Nullable ImageCaptureObserver pictureCaptureObserver, @NonNull StateCallback stateCallback, @NonNull Handler callbackHandler)
	{
		// Only stores references; the camera is not touched until doStart binds the preview
		// display.
		this.device = device;
		this.stateCallback = stateCallback;
		this.callbackHandler = callbackHandler;
		this.holder = holder;
		this.previewReceivers = previewReceivers;
		this.pictureCaptureObserver = pictureCaptureObserver;
	}

	/**
	 * ask the device to close this session
	 */
	public final void close() {
		this.device.onCloseSession(this);
	}

	/**
	 * If binding the preview surface fails, onError is posted and onConfigured never follows.
	 */
	final void doStart()
	{
		try {
			this.device.doSetPreviewDisplay(this.holder);
		} catch (Exception e) {
			this.sendError(e);
			return;
		}
		this.callbackHandler.post(new Runnable() {

			@Override
			public void run() {
				CameraCaptureSession1.this.stateCallback.onConfigured(CameraCaptureSession1.this);
			}
		});
	}

	/**
	 * Teardown continues even when stopping preview fails, so the buffer queue, the recycler and
	 * any pending focus request are always released.
	 */
	final void doStop() {
		try {
			this.device.doStopPreview();
		} catch (Exception e) {
			this.sendError(e);
		}

		// With the recycler set to null, doPreviewBufferRecycled ignores buffers returned late by
		// receivers instead of requeuing them.
		this.queuedBufferCount = 0;
		this.device.doClearPreviewBufferQueue();
		this.previewBufferRecycler = null;

		// A focus request still pending gets a failure result, so its caller is not left waiting.
		this.doAutoFocusResponse(false);

		// Stops doCodedPicture from restarting preview after the session has ended.
		this.closed = true;

		this.callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				Objects.requireNonNull(CameraCaptureSession1.this.stateCallback);
			}
		});
	}

	final void setPreviewReceivers(@Nullable List<PreviewReceiver> previewReceivers) {
		this.previewReceivers = previewReceivers;
	}

	public final void setRepeatingRequest(CaptureRequest1 request) {
		this.device.onSetRepeatingRequest(this, request);
	}

	final void doSetRepeatingRequest(CaptureRequest1 request) {
		boolean previewChanged = this.device.isPreviewChanged(request);
		// A changed preview drops the old buffers and recycler so a new recycler sized for the new
		// preview is built below.
		if (previewChanged) {
			try {
				this.device.doStopPreview();
			} catch (Exception e) {
				// NOTE : ignore error while stopping preview
			}
			this.queuedBufferCount = 0;
			this.device.doClearPreviewBufferQueue();
			this.previewBufferRecycler = null;
		}

		int displayOrientation;

		try {
			displayOrientation = this.device.doConfigureSession(request, previewChanged);
		} catch (Exception e) {
			this.sendError(e);
			return;
		}

		CameraCharacteristics1 cameraCharacteristics = this.device.getCameraInfo();
		// Computed from lens facing and the request's display orientation, and shared by both the
		// preview and the picture descriptions.
		int previewBufferOrientation = CameraUtil.getPreviewBufferOrientation(cameraCharacteristics.lensFacing, request.displayOrientation);

		if (null != this.previewReceivers && !this.previewReceivers.isEmpty()) {
			// A recycler that already exists means the preview is unchanged, so receivers are not
			// reconfigured on every repeated request.
			if (null == this.previewBufferRecycler) {
				int imageWidth = request.previewSize[0];
				int imageHeight = request.previewSize[1];
				// Buffers are padded by 16 in each dimension and hold 1.5 bytes per padded pixel,
				// e.g. 1280x720 gives stride 1296, 736 rows and 1296*736*3/2 = 1430784 bytes.
				int stride = imageWidth + 16;
				int bufferCapacity = (stride * (imageHeight + 16)) * 3 / 2;
				this.previewBufferRecycler = new ObjectRecycler<ByteBuffer, TimedImage<ByteBuffer>>(new PreviewBufferAllocator(bufferCapacity), new PreviewBufferRecycledCallback(this));
				this.queuedBufferCount = 0;
				// Buffers are queued before doStartPreview so the driver has somewhere to write
				// the first frames.
				this.doAddPreviewBuffers();

				ImageDescription imageDescription = new ImageDescription();
				imageDescription.width = request.previewSize[0];
				imageDescription.height = request.previewSize[1];
				imageDescription.orientation = previewBufferOrientation;
				this.previewImageDescription = imageDescription;

				for (PreviewReceiver consumer : this.previewReceivers) {
					consumer.onPreviewConfigure(imageDescription);
				}
			}
		}

		if (null != this.pictureCaptureObserver) {
			ImageDescription imageDescription = new ImageDescription();
			imageDescription.width = request.pictureSize[0];
			imageDescription.height = request.pictureSize[1];
			imageDescription.orientation = previewBufferOrientation;
			this.pictureImageDescription = imageDescription;

			this.pictureCaptureObserver.onImageConfigured(imageDescription);
		}

		try {
			this.device.doStartPreview();
		} catch (Exception e) {
			this.sendError(e);
			return;
		}

		try {
			// Runs only after preview has started, using the orientation returned by
			// doConfigureSession.
			this.device.doPostConfigureSession(displayOrientation);
		} catch (Exception e) {
			this.sendError(e);
			return;
		}

		this.callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				CameraCaptureSession1.this.stateCallback.onActive();
			}
		});
	}

	final void doPreviewFrame(@PassRef TimedImage<ByteBuffer> image) {
		// The driver has handed this buffer back, so one fewer is queued until doAddPreviewBuffers
		// refills.
		--this.queuedBufferCount;

		long frameTime = SystemClock.elapsedRealtimeNanos();
		Log.fv(TAG, "preview frame %d", frameTime);

		if (null != this.previewReceivers) {
			if (null != this.previewImageDescription) {
				image.configure(this.previewImageDescription);
			}

			for (PreviewReceiver observer : this.previewReceivers) {
				observer.onPreviewFrame(image);
			}
		}

		// Refill right away; buffers still held by receivers come back later through
		// doPreviewBufferRecycled.
		this.doAddPreviewBuffers();
	}

	final void doPreviewBufferRecycled() {
		if (null == this.previewBufferRecycler) {
			return;
		}

		this.doAddPreviewBuffers();
	}

	/**
	 * enqueue preview buffers to the driver queue
	 */
	private void doAddPreviewBuffers()
	{
		// Keeps at most three buffers queued with the driver and stops early when the recycler has
		// none free or the device refuses one.
		while (this.queuedBufferCount < 3) {
			TimedImage<ByteBuffer> buffer = this.previewBufferRecycler.acquire();
			if (null == buffer) {
				break;
			}

			if (this.device.doAddPreviewBuffer(buffer)) {
				++this.queuedBufferCount;
			} else {
				break;
			}
		}
	}

	/**
	 * perform auto focus
	 */
	public final void autoFocus(Camera.Area area, Camera.AutoFocusCallback callback)
	{
		// Only one focus request may be in flight; a second is logged and dropped, and its
		// callback is never called.
		if (null != this.autoFocusCallback) {
			Log.e(TAG, "auto focus already started", null);
			return;
		}
		this.autoFocusCallback = callback;

		this.device.onAutoFocus(this, area);
	}


	/**
	 * body of the auto focus
	 */
	final void doAutoFocus(Camera.Area area) {
		try {
			CameraCharacteristics1 cameraCharacteristics = this.device.getCameraInfo();

			// Areas are set only when the camera reports it supports at least one, so cameras
			// without area support still focus.
			if (cameraCharacteristics.maxNumFoucsAreas > 0) {
				this.device.doSetFocusArea(area);
			}

			if (cameraCharacteristics.maxNumMeteringAreas > 0) {
				this.device.doSetMeteringArea(area);
			}

			if (this.device.isSupportAutoFocus()) {
				this.device.doAutoFocus();
			} else {
				// Without auto focus support the caller gets an immediate failure instead of
				// waiting.
				this.doAutoFocusResponse(false);
			}
		} catch (Exception e) {
			this.doAutoFocusResponse(false);
			this.sendError(e);
		}
	}

	final void doAutoFocusResponse(boolean success) {
		if (null == this.autoFocusCallback) {
			return;
		}

		// The field is cleared before the callback runs, so the callback can start a new
		// autoFocus.
		Camera.AutoFocusCallback cb = this.autoFocusCallback;
		this.autoFocusCallback = null;
		cb.onAutoFocus(success, null);
	}

	/**
	 * perform picture capture
	 */
	public final void capture(CaptureRequest1 request) {
		this.mDeviceOrientation = request.deviceOrientation;
		this.device.onCapture(this, request);
	}

	final void doCapture() {
		try {
			this.device.doTakePicture();
		} catch (Exception e) {
			this.sendError(e);
		}
	}

	final void doCodedPicture(byte[] data) {
		if (null != this.pictureCaptureObserver) {
			// Wraps the coded bytes without copying, with a release action that does nothing.
			TimedImage<ByteBuffer> image = new TimedImage<>(
				ByteBuffer.wrap(data),
				(value, bytes) -> {
				}
			);
			if (null != this.pictureImageDescription) {
				image.configure(this.pictureImageDescription, mDeviceOrientation);
			}
			this.pictureCaptureObserver.onImageCaptured(image);
		}

		// Preview is restarted after each picture unless doStop has already closed the session.
		if (!this.closed) {
			try {
				this.device.doStartPreview();
			} catch (Exception e) {
				this.sendError(e);
			}
		}
	}

	/**
	 * notify the device that a preview buffer was recycled
	 */
	public static void releasePreviewBuffer(CameraCaptureSession1 session)
	{
		session.device.onPreviewBufferRecycled();
	}

	/**
	 * Posts the error to callbackHandler so StateCallback always runs on that handler's thread.
	 */
	private void sendError(Exception e)
	{
		this.callbackHandler.post(new Runnable() {
			@Override
			public void run() {
				CameraCaptureSession1.this.stateCallback.onError(e);
			}
		});
	}
}
