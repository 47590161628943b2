/*
 * Moves MediaCodec events onto the thread of one Handler and forwards them to a codec node. Each
 * dispatch method does its work directly when already on that thread, and otherwise posts a
 * message that handleMessage unpacks later, so node callbacks always run there. Output buffers go
 * to the node, and any failure is reported to the host. Format changes are handed to the host's
 * callback context. Start, stop, end of stream, error and unrealize arrive only as messages.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.logging.Log;

public abstract class AbstractMediaCodecClient implements Handler.Callback {

	protected MediaCodec mMediaCodec;

	protected MediaCodecNode mNode;

	protected Handler mHandler;

	public final static int WHAT_INPUT_BUFFER_AVAILABLE = 0;
	public final static int WHAT_OUTPUT_BUFFER_AVAILABLE = 1;
	public final static int WHAT_OUTPUT_FORMAT_CHANGED = 3;
	public final static int WHAT_SEND_END_OF_STREAM = 4;
	public final static int WHAT_START = 6;
	public final static int WHAT_STOP = 7;
	public final static int WHAT_ERROR = 8;
	public final static int WHAT_UNREALIZE = 9;

	public AbstractMediaCodecClient(MediaCodec encoder, MediaCodecNode encoderNode, Looper looper) {
		mMediaCodec = encoder;
		mHandler = new Handler(looper, this);

		mNode = encoderNode;
	}

	/**
	 * Posts a bare what code, which suits the cases that need no arguments: start, stop, end of
	 * stream and unrealize.
	 */
	public final void sendMessage(int what_) {
		mHandler.sendEmptyMessage(what_);
	}

	/**
	 * When this is posted, the buffer index travels in arg1.
	 */
	protected final void dispatchInputBufferAvailable(int index) {
		if (ThreadCompat.isCurrentThread(mHandler)) {
			mNode.dispatchInputBufferAvailable(index);
		} else {
			mHandler.obtainMessage(WHAT_INPUT_BUFFER_AVAILABLE, index, 0).sendToTarget();
		}
	}

	protected final void dispatchOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
		if (ThreadCompat.isCurrentThread(mHandler)) {
			onOutputBufferAvailable(index, info);
		} else {
			mHandler.obtainMessage(WHAT_OUTPUT_BUFFER_AVAILABLE, index, 0, info).sendToTarget();
		}
	}

	private void onOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
		MediaCodecNode encoderNode = this.mNode;

    Log.fv("MediaCodec", "Node(%d, %s): dequeueOutputBuffer index=%d %d +%d flags=%d pts=%d",
      ((DefaultNodeHolder) encoderNode.host).id, encoderNode.host.getName(),
      index, info.offset, info.size, info.flags,
      info.presentationTimeUs);

		try {
			encoderNode.doOutputBufferAvailable(index, info);
		} catch (Throwable t) {
			// A failure while handling an output buffer is reported to the host with location
			// 0x300 and does not propagate to the caller.
			encoderNode.host.sendError(t, 0x300);
		}
	}

	protected final void dispatchOutputFormatChanged(MediaFormat format) {
		if (ThreadCompat.isCurrentThread(mHandler)) {
			onOutputFormatChanged(format);
		} else {
			mHandler.obtainMessage(WHAT_OUTPUT_FORMAT_CHANGED, format).sendToTarget();
		}
	}

	private void onOutputFormatChanged(MediaFormat format) {
		MediaCodecNode encoderNode = this.mNode;

		String mime = format.getString("mime");
    Log.fd("MediaCodec", "Node(%d, %s): output format available: %s",
      ((DefaultNodeHolder) encoderNode.host).id, encoderNode.host.getName(), mime);

		// Applying the format is deferred to the host's callback context and does not run on this
		// thread.
		encoderNode.host.postCallback(() -> MediaCodecNode.applyOutputFormat(encoderNode, format));

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_INPUT_BUFFER_AVAILABLE: {
			int index = msg.arg1;
			this.mNode.dispatchInputBufferAvailable(index);
			} break;
		case WHAT_OUTPUT_FORMAT_CHANGED: {
			MediaFormat format = (MediaFormat) msg.obj;
			this.onOutputFormatChanged(format);
			} break;
		case WHAT_OUTPUT_BUFFER_AVAILABLE: {
			int index = msg.arg1;
			MediaCodec.BufferInfo info = (MediaCodec.BufferInfo) msg.obj;
			this.onOutputBufferAvailable(index, info);
			} break;
		case WHAT_STOP: {
			this.mNode.dispatchStop();
			} break;
		case WHAT_SEND_END_OF_STREAM: {
			MediaCodecNode encoderNode = this.mNode;

			// Bit 0 records that end of stream was requested. Bit 1, checked next, records that it
			// was already signalled, so repeated requests do nothing.
			encoderNode.status |= 1;

			if ((encoderNode.status & 1) == 0) {
				break;
			}

			if ((encoderNode.status & 2) != 0) {
				break;
			}

			/*
			 * Do not call this when the encoder is already in error state
			 * and it causes IllegalStateException anyway.
			 */
			if (encoderNode.isSurfaceModeInput()) {
				// Only surface-input codecs are signalled here. A failure is only logged, and bit
				// 1 is still set afterwards, so the signal is not retried.
				try {
					encoderNode.instance.signalEndOfInputStream();
				} catch (Throwable e) {
					Log.fe("MediaCodec", e, "Node(%d, %s): signalEndOfInputStream", ((DefaultNodeHolder) encoderNode.host).id, encoderNode.host.getName());
				}
			}

			encoderNode.status |= 2;
			} break;
		case WHAT_START: {
			this.mNode.dispatchStart();
			} break;
		case WHAT_ERROR: {
			// A posted error carries the exception in obj and is reported with location 0x301.
			Exception e = (Exception)msg.obj;
			this.mNode.host.sendError(e, 0x301);
			} break;
		case WHAT_UNREALIZE: {
			this.mNode.dispatchUnrealize();
			} break;
		}

		// Every message counts as handled; what values not listed are simply ignored.
		return true;
	}


}
