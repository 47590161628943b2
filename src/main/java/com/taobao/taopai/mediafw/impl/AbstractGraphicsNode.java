package com.taobao.taopai.mediafw.impl;

import androidx.annotation.NonNull;

import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.util.ThreadCompat;

import java.io.IOException;

public class AbstractGraphicsNode extends MessageQueueNode {

	protected final GraphicsDevice device;

	protected final DefaultCommandQueue commandQueue;

	/**
	 * Bit 0x40000000 moves posting of the close message (5) from close() into unrealize().
	 */
	private final int policyBitSet;

	public AbstractGraphicsNode(@NonNull MediaNodeHost host, @NonNull DefaultCommandQueue commandQueue) {
		super(host);

		this.policyBitSet = 0;
		this.commandQueue = commandQueue;
		this.device = commandQueue.getDevice();
	}

	public AbstractGraphicsNode(@NonNull MediaNodeHost host, @NonNull DefaultCommandQueue commandQueue, int policyBitSet) {
		super(host);

		this.policyBitSet = policyBitSet;
		this.commandQueue = commandQueue;
		this.device = commandQueue.getDevice();
	}

	/**
	 * throws exception when not called from the graphics command thread.
	 *
	 * This shall be called like this:
	 * <pre><code>
	 * AbstractGraphicsNode.this.ensureCommandQueueThread();
	 * </code></pre>
	 */
	protected final void ensureCommandQueueThread() {
		ThreadCompat.threadGuard(this.commandQueue.getHandler());
	}

	@Override
	public final int unrealize() throws Throwable {
		// With the bit set, close is posted here instead. Returning RESULT_IN_PROGRESS tells the
		// caller that unrealize completes later on the command thread.
		if ((this.policyBitSet & 0x40000000) != 0) {
			this.commandQueue.postMessage(5, this);
			return 1;
		}

		return 0;
	}

	protected void doSinkPortLinkEndOfStream(int sourcePortID) {
		throw new AbstractMethodError();
	}

	@Override
	public void close() throws IOException {
		// Only one of close() and unrealize() posts message 5, chosen by bit 0x40000000.
		if ((this.policyBitSet & 0x40000000) == 0) {
			commandQueue.postMessage(/* CLOSE */5, this);
		}
	}

	final void postMessage(int what, int arg0) {
		commandQueue.postMessage(what, arg0, this);
	}

	/**
	 * Requests a progress update to the graphics processing thread.
	 * Implementing nodes should handle the request and report
	 * the progress by calling {@link MediaNodeHost#sendProgress(float)}.
	 */
	protected final void requestProgress() {
		// Code 0 with arg 0 is the progress request.
		this.postMessage(0, 0);
	}

	/**
	 * Skips posting while a message with this code is still queued, so repeated requests collapse
	 * into one.
	 */
	final void postMessageIfNotQueue(int code) {
		if (commandQueue.hasMessage(code)) {
			return;
		}

		commandQueue.postMessage(code, this);
	}
}
