/*
 * Connects the preview buffer recycler back to its session: each recycled image prompts the
 * device, through CameraCaptureSession1.releasePreviewBuffer, to requeue preview buffers.
 */
package com.taobao.taopai.camera.v1;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.ObjectRecycler;

import java.nio.ByteBuffer;

final class PreviewBufferRecycledCallback implements ObjectRecycler.OnObjectRecycledCallback<TimedImage<ByteBuffer>> {
	/**
	 * session that owns the buffers
	 */
	public final CameraCaptureSession1 session;

	/**
	 * constructor
	 */
	public PreviewBufferRecycledCallback(CameraCaptureSession1 session) {
		this.session = session;
	}

	public void onObjectRecycled(TimedImage<ByteBuffer> image) {
		// The image itself is not inspected; the recycler takes it back, and only the session is
		// notified.
		CameraCaptureSession1.releasePreviewBuffer(session);
	}

}
