/*
 * Shows a single Bitmap as the host's source image. setBitmap() queues a command on the host's
 * command queue, and that command stores the bitmap and crop, then builds the orientation and crop
 * matrix and output size and draws. Drawing goes through a Surface made on the image host's
 * SurfaceTexture. Once the image reports ready, a frame is scheduled at the last render timestamp.
 * onCreate creates the image host and draws any bitmap set earlier, and onDestroy detaches the
 * image and releases both the image and the last Surface.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai2.common.UTHelper;
import com.taobao.tixel.logging.Log;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public final class BitmapExtension extends AbstractExtension implements OnReadyStateChangedCallback {

	public interface IBitmapRenderFailListener {
		void onRenderFail(String msg);
	}

	private final ExtensionHost host;
	private SurfaceTextureImageHost image;
	private Bitmap bitmap;
	private int height;
	private final Rect cropRect = new Rect();
	private int width;
	private final Matrix transform = new Matrix();
	/**
	 * Written on the caller's thread in setBitmap, before the queued command runs.
	 */
	private float renderTimestamp = 0f;

	// 渲染失败回调
	private IBitmapRenderFailListener mRenderFailListener;

	public BitmapExtension(@NonNull final ExtensionHost host) {
		this.host = host;
	}

	@Override
	protected final void onCreate() {
		Log.e("BitmapExtension", "onCreate", null);
		final DefaultCommandQueue commandQueue = host.getCommandQueue();

		// The image host calls back into onReadyStateChanged with this extension as its callback.
		this.image = new SurfaceTextureImageHost(commandQueue, this);

		host.setSourceImage(image);

		// Draws a bitmap that setBitmap delivered before onCreate; with no bitmap this returns at
		// once.
		doSendImage();
	}

	@Override
	protected final void onDestroy() {
		Log.e("BitmapExtension", "onDestroy", null);
		// Detached from the host before release so the host does not keep using a released image.
		host.setSourceImage(null);

		if (null != image) {
			image.release();
			image = null;
		}

		if (null != mSurface) {
			mSurface.release();
			mSurface = null;
		}
	}

	@Override
	protected final void onFrameExit() {
		final SurfaceTextureImageHost image = this.image;

		if (null == image) {
			return;
		}

		// Only a state value of 2 clears the image and schedules the next frame; any other state
		// leaves it alone.
		final boolean ready = 2 == image.state;

		if (ready) {
			image.doClear();

			final ScheduleData schedule = new ScheduleData();

			schedule.outTimestamp = this.renderTimestamp;

			host.scheduleFrame(schedule);
		}
	}

	@Override
	public final void onReadyStateChanged() {
		final DeviceImageHost image = this.image;

		if (null == image) {
			return;
		}

		if (!image.isReady()) {
			return;
		}

		// A frame already pending only needs progress notified; otherwise one is scheduled here so
		// the new image is rendered.
		if (host.hasPendingFrame()) {
			host.notifyProgress();
		} else {
			// issue a command as if we has been notified by the extension framework
			final ScheduleData schedule = new ScheduleData();

			schedule.outTimestamp = this.renderTimestamp;

			host.scheduleFrame(schedule);
		}
	}

	public final void setBitmap(final Bitmap bitmap, final int orientation, @Nullable final Rect rect, float renderTimestamp) {
		this.renderTimestamp = renderTimestamp;
		// A null rect gives an all-zero crop, which setupTransform reads as no crop.
		final int cropLeft = (null != rect ? rect.left : 0);
		final int cropTop = (null != rect ? rect.top : 0);
		final int cropRight = (null != rect ? rect.right : 0);
		final int cropBottom = (null != rect ? rect.bottom : 0);

		// The bitmap, crop, matrix and size are only changed inside this command, so they are
		// updated on the command queue's thread.
		final Runnable command = () -> {
			BitmapExtension.this.bitmap = bitmap;
			BitmapExtension.this.cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
			this.setupTransform(bitmap.getWidth(), bitmap.getHeight(), orientation,
					BitmapExtension.this.transform, BitmapExtension.this.cropRect);
			doSendImage();
		};

		host.getCommandQueue().enqueue(command);
	}

	/**
	 * Kept after drawing so the next doSendImage and onDestroy can release it.
	 */
	private Surface mSurface;

	private void doSendImage() {
		if (null == image) {
			return;
		}

		if (null == bitmap || bitmap.isRecycled()) {
			return;
		}

		// Cleared before each draw, so a new frame is only scheduled after the image becomes ready
		// again.
		image.doClear();

		final SurfaceTexture texture = image.getSurfaceTexture();

		// Uses the output size from setupTransform, for example 300x400 for a 400x300 bitmap
		// rotated 90 degrees with no crop.
		texture.setDefaultBufferSize(width, height);

		// Each draw makes a new Surface, so the previous one is released first.
		if (null != mSurface) {
			mSurface.release();
			mSurface = null;
		}

		final Surface surface = new Surface(texture);

		try {
			final Canvas canvas = surface.lockCanvas(null);

			try {
				canvas.drawBitmap(bitmap, transform, null);
			} finally {
				surface.unlockCanvasAndPost(canvas);
			}
		} catch (Exception e) {
			Log.e("BitmapExtension", "doSendImageError", e);
			if (mRenderFailListener != null) {
				mRenderFailListener.onRenderFail(e.getMessage());
			}
			String errorMsg = "doSendImage error = " + e.getMessage();
			// utAlarm
			UTHitBuilders.UTCustomHitBuilder builder = UTHelper.createCustomHitBuilder("image_edit_error",
					"TaoPaiSDK", "_field_arg2", "");
			builder.setProperty("_field_arg3", errorMsg);
			UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
			// 上报监控报警
			AppMonitor.Alarm.commitFail("Page_TaoPai", "image_edit", "", errorMsg);
		}

		// Stored even when drawing failed, so onDestroy still releases it.
		mSurface = surface;
	}

	private void setupTransform(final int width, final int height, final int orientation, final Matrix matrix, final Rect rect) {
		final float centerX = 0.5f * width;
		final float centerY = 0.5f * height;

		// Cleared so that every call starts from identity instead of adding to the previous
		// bitmap's transform.
		matrix.reset();

		switch (orientation) {
			default:
				// Interpret invalid orientation as normal
				// and intentionally fall through

			case ExifInterface.ORIENTATION_NORMAL:
				break;

			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				// x' = w - x
				// y' = y
				matrix.postScale(-1f, 1f, centerX, 0f);
				break;

			case ExifInterface.ORIENTATION_ROTATE_180:
				// x' = w - x
				// y' = h - y
				matrix.postRotate(180f, centerX, centerY);
				break;

			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				// x' = x
				// y' = h - y
				matrix.postScale(1f, -1f, 0, centerY);
				break;

			case ExifInterface.ORIENTATION_TRANSPOSE: {
				// x' = y
				// y' = x
				matrix.postTranslate(-centerX, -centerY);
				matrix.postRotate(270f);
				matrix.postScale(1f, -1f);
				matrix.postTranslate(centerY, centerX);
			}
			break;

			case ExifInterface.ORIENTATION_ROTATE_90: {
				// x' = h - y
				// y' = x
				matrix.postTranslate(-centerX, -centerY);
				matrix.postRotate(90f);
				matrix.postTranslate(centerY, centerX);
			}
			break;

			case ExifInterface.ORIENTATION_TRANSVERSE: {
				// x' = h - y
				// y' = w - x
				matrix.postTranslate(-centerX, -centerY);
				matrix.postRotate(90f);
				matrix.postScale(1f, -1f);
				matrix.postTranslate(centerY, centerX);
			}
			break;

			case ExifInterface.ORIENTATION_ROTATE_270: {
				// x' = y
				// y' = w - x
				matrix.postTranslate(-centerX, -centerY);
				matrix.postRotate(270f);
				matrix.postTranslate(centerY, centerX);
			}
			break;
		}

		// output size: the crop size if given, otherwise the oriented bitmap size
		if ((0 < rect.width()) && (0 < rect.height())) {
			// Inside this method width and height are the parameters (the bitmap size), and
			// this.width and this.height are the fields read by doSendImage.
			this.width = rect.width();
			this.height = rect.height();
		} else if ((ExifInterface.ORIENTATION_ROTATE_270 == orientation)
				|| (ExifInterface.ORIENTATION_ROTATE_90 == orientation)
				|| (ExifInterface.ORIENTATION_TRANSPOSE == orientation)
				|| (ExifInterface.ORIENTATION_TRANSVERSE == orientation)) {
			this.width = height;
			this.height = width;
		} else {
			this.width = width;
			this.height = height;
		}

		// Applied after the orientation, so the crop rect is in oriented coordinates; a rect with
		// zero or negative width or height leaves the matrix unchanged.
		if ((0 < rect.width()) && (0 < rect.height())) {
			matrix.postTranslate(-rect.left, -rect.top);
		}
	}

	@Override
	protected final void release() {
		// do nothing
	}

	/**
	 * 设置图片渲染失败回调
	 */
	public final void setRenderFailListener(IBitmapRenderFailListener listener) {
		mRenderFailListener = listener;
	}
}
