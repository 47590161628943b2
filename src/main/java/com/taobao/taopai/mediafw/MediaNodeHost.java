package com.taobao.taopai.mediafw;

import com.taobao.taopai.exception.CalledFromWrongThreadException;

public abstract class MediaNodeHost {

	/**
	 * Signals that no further media sample comes from the upstream node.
	 * The receiving node finishes its pending work and signals End of Stream(EOS)
	 * downstream by calling {@link #notifySourcePortEndOfStream(int)}.
	 */
	public final static int MESSAGE_SINK_PORT_LINK_EOS = 1;

	public abstract void sendProgress(float progress);

	/**
	 * The at argument tags where the error arose; codec clients pass 0x300 and 0x301.
	 */
	public abstract void sendError(Throwable t, int at);

	public abstract void onStateChanged(MediaNode.State state);


	/**
	 * returns id of this node.
	 */
	@Deprecated
	public abstract int getID();
	/**
	 * returns name of this node
	 */
	@Deprecated
	public abstract String getName();
	/**
	 * returns fully qualified name of this node
	 */
	public abstract String getLongName();


	/**
	 * called when the source port of the node is configured.
	 */
	public abstract void onSourcePortConfigured();

	/**
	 * called when the sink port of the node is configured.
	 */
	public abstract void onSinkPortConfigured();


  /**
   * Throws CalledFromWrongThreadException when called from a thread other than the host's.
   */
  public abstract void threadGuard() throws CalledFromWrongThreadException;


	/**
	 * post an asynchronous operation to be carried out in the host context.
	 */
	public abstract void postCallback(Runnable runnable);


	/**
	 * Messages posted here come back to the node through onNodeMessage; AbstractUseBufferNode uses
	 * this to retry EOS.
	 */
	public abstract void postMessage(int what, int arg0);


	/**
	 * AbstractUseBufferNode calls this at most once, guarded by its status bit 2.
	 */
	public abstract void notifySourcePortEndOfStream(int sourcePortID);
}
