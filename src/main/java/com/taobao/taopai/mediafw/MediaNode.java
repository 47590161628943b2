/*
 * Defines the contract for a node in a media graph. It links numbered source and sink ports to
 * peer ports and runs a realize, start, stop and unrealize lifecycle whose methods return the
 * RESULT_ codes. It also receives host and node callbacks and defines the seek, playback-state and
 * playback-rate command constants.
 */
package com.taobao.taopai.mediafw;

import java.io.Closeable;

public interface MediaNode extends Closeable {

	/**
	 * The largest long value marks a missing timestamp.
	 */
	public final static long NO_TIMESTAMP = 0x7fffffffffffffffL;

	public final static int RESULT_SUCCESS         = 0;
	public final static int RESULT_IN_PROGRESS     = 1;
	public final static int RESULT_INCOMPLETE      = -1;
	public final static int RESULT_NOT_SUPPORTED   = -2;
	public final static int RESULT_NODE_NOT_FOUND  = -3;
	public final static int RESULT_INVALID_ARGUMENT= -4;

	enum State {
		LOADED,
		IDLE,
		EXECUTING,

		// transitioning states.
		LOADED_TO_IDLE,
		IDLE_TO_LOADED,
		IDLE_TO_EXECUTING,
		EXECUTING_TO_IDLE,
	}

	public void setSourcePortLink(int sourcePortIndex, ConsumerPort sinkPort) throws IndexOutOfBoundsException, ClassCastException;
	public void setSinkPortLink(int sinkPortIndex, ProducerPort sourcePort) throws IndexOutOfBoundsException, ClassCastException;

	public ProducerPort getSourcePort(int sourcePortIndex);
	public ConsumerPort getSinkPort(int sinkPortIndex);

	/**
	 * A result of 1 means the step continues asynchronously, and negative results are failures.
	 */
	public int realize() throws Throwable;
	public int start() throws Throwable;
	public int stop() throws Throwable;
	public int unrealize() throws Throwable;

	// call back
	public void onNodeMessage(int what, int arg);
	public void onHostMessage(int code);


	public final static int SEEK_MODE_FRAME = 0;

	public final static int COMMAND_SEEK = 1;

	public final static int PLAYBACK_STATE_PAUSED = 0;
	public final static int PLAYBACK_STATE_PLAYING= 1;
	public final static int COMMAND_SET_PLAYBACK_STATE = 2;

	public final static int COMMAND_SET_PLAYBACK_RATE = 3;
}
