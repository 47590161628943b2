/*
 * Supplies the preview buffer recycler with heap ByteBuffers, each of the one fixed capacity the
 * session computed from the preview size.
 */
package com.taobao.taopai.camera.v1;

import com.taobao.taopai.ref.ObjectRecycler;

import java.nio.ByteBuffer;

final class PreviewBufferAllocator implements ObjectRecycler.Allocator<ByteBuffer>
{
	/**
	 * the size of buffer
	 */
	public final int bufferSize;

	/**
	 * constructor
	 */
	public PreviewBufferAllocator(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public ByteBuffer allocate() {
		return ByteBuffer.allocate(bufferSize);
	}

}
