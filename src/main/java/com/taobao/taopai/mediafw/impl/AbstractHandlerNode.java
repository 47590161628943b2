/*
 * Message-queue node whose messages are delivered through an Android Handler on the given looper,
 * with the node itself as the handler callback.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.mediafw.MediaNodeHost;

public abstract class AbstractHandlerNode extends MessageQueueNode {

	protected final Handler handler;

	public AbstractHandlerNode(MediaNodeHost host, Looper looper) {
		super(host);
		this.handler = new Handler(looper, this);
	}

	final void postMessage(int what, int arg0) {
		this.handler.obtainMessage(what, arg0, 0, null).sendToTarget();
	}

	/**
	 * Posting is skipped when a message with the same what is already queued, so repeated requests
	 * merge into one.
	 */
	final void postMessageIfNotQueue(int what) {
		if (this.handler.hasMessages(what)) {
			return;
		}

		this.handler.sendEmptyMessage(what);
	}
}
