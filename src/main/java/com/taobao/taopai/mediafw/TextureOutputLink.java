package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;

/**
 * Timestamps here are in nanoseconds, unlike the microsecond timestamps of codec buffers.
 */
public interface TextureOutputLink {
  /**
	 * Writes a video frame to this output;
	 *
	 * @param commandQueue is the graphics command queue.
	 * @param textureRef is the source texture.
	 * @param presentationTimeNs  presentation timestamp.
	 */
	public void write(
		DefaultCommandQueue commandQueue,
		@PassRef AtomicRefCounted<Texture> textureRef,
		long presentationTimeNs);
}
