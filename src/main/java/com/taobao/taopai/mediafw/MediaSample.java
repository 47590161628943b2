/*
 * Mutable holder that pairs a buffer with decode and presentation timestamps, an id and flags.
 */
package com.taobao.taopai.mediafw;

public final class MediaSample<T> {

	public long dts;
	public long pts;
	public T buffer;
	public int id;
	public int flags;
}
