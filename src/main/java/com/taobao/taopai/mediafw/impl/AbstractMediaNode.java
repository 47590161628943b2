/*
 * Base node with no ports and a no-op lifecycle. Port lookups return null, linking any port throws
 * IndexOutOfBoundsException, and realize, start, stop and unrealize succeed at once. Every host
 * message is treated as end of stream on a sink port, so subclasses must implement
 * onSinkPortLinkEndOfStream. Seeking reports not supported.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.ConsumerPort;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.ProducerPort;

import java.io.IOException;

public abstract class AbstractMediaNode implements MediaNode {

	protected final MediaNodeHost host;
	
	public AbstractMediaNode(MediaNodeHost host) {
		this.host = host;
	}

	@Override
	public void close() throws IOException {
		// default: do nothing.
	}

	@Override
	public void setSourcePortLink(int id, ConsumerPort link) {
		throw new IndexOutOfBoundsException();
	}

	@Override
	public void setSinkPortLink(int id, ProducerPort link) {
		throw new IndexOutOfBoundsException();
	}

	@Override
	public ProducerPort getSourcePort(int id) {
		return null;
	}

	@Override
	public ConsumerPort getSinkPort(int id) {
		return null;
	}

	/* default processing
	 * */

	protected int onCommandSeek(int mode, int pos) {
		return MediaNode.RESULT_NOT_SUPPORTED;
	}


	@Override
	public int realize() throws Throwable {
		// default: do nothing.
		return RESULT_SUCCESS;
	}

	@Override
	public int start() throws Throwable {
		// default: do nothing.
		return RESULT_SUCCESS;
	}

	@Override
	public int stop() throws Throwable {
		// default: do nothing.
		return RESULT_SUCCESS;
	}

	@Override
	public int unrealize() throws Throwable {
		// default: do nothing.
		return RESULT_SUCCESS;
	}

	/* called by Host.
	 * */

	@Override final
	public void onHostMessage(int code) {
		// The host's code is passed on as the sink port id.
		this.onSinkPortLinkEndOfStream(code);
	}

	@Override
	public void onNodeMessage(int what, int arg0) {
		// default: do nothing.
	}

	protected abstract void onSinkPortLinkEndOfStream(int id);
}
