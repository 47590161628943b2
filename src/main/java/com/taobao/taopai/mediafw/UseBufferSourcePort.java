package com.taobao.taopai.mediafw;

import androidx.annotation.NonNull;

public interface UseBufferSourcePort<T> extends ProducerPort {

	/**
	 * Adds a new sample buffer to this port
	 *
	 * @param id identifies the sample buffer added to this port.
	 * @param buffer the sample buffer.
	 */
	public void addSampleBuffer(int id, @NonNull T buffer);
}
