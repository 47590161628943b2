/*
 * Pipeline failure that carries the failing node's id, name and a source value. It packs these
 * into a negative integer code and puts them in front of its message.
 */
package com.taobao.taopai.mediafw;

import java.util.Locale;

public final class MediaPipelineException extends Exception {

	public MediaPipelineException(Throwable cause) {
		super(cause);
	}

	private final static int TOKEN_ID_SHIFT = 16;
	private final static int TOKEN_ID_MASK = (1 << TOKEN_ID_SHIFT) - 1;

	public int source;

	public int nodeId;
	public String nodeName;


	public int getCode() {
		// The sign bit makes the code negative, source fills bits 16 and up, and the low 16 bits
		// of nodeId fill the rest. Example: source 3 and nodeId 5 give 0x80030005.
		return Integer.MIN_VALUE | ((this.source << TOKEN_ID_SHIFT) | (this.nodeId & TOKEN_ID_MASK));
	}

	@Override
	public String getMessage() {
		String head = String.format(Locale.ROOT, "[name=%s id=%d source=%d] ", nodeName, nodeId, source);

		String msg = super.getMessage();

		return (msg != null) ? (head + msg) : head;
	}

}
