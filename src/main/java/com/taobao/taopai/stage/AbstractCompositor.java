/*
 * Abstract compositor that joins Compositor and Composition0 and leaves canvas format,
 * realize/unrealize and creating extensions through a host-based factory to subclasses.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.business.session.Composition0;

public abstract class AbstractCompositor implements Compositor, Composition0 {

	public static final int SUPPORTED_CONTENT_BIT_SET = 30159;

	@Override
	@Deprecated
	public abstract void setVideoFrame(int width, int height);

	public abstract void setCanvasPixelFormat(int surface);

	public abstract void realize();

	public abstract void unrealize();

	public abstract <T extends AbstractExtension> T addExtension(final ObjectFactory1<ExtensionHost, T> factory);

}
