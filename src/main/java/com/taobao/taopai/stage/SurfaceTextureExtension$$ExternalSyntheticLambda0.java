/*
 * Consumer that takes an ImageDescription and, instead of handling it on the caller's thread,
 * enqueues it with the extension on the host's command queue for a static SurfaceTextureExtension
 * method.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.api.function.Consumer;

public final class SurfaceTextureExtension$$ExternalSyntheticLambda0 implements Consumer {
    public final SurfaceTextureExtension extension;

    public SurfaceTextureExtension$$ExternalSyntheticLambda0(SurfaceTextureExtension extension) {
        this.extension = extension;
    }

    @Override
    public final void accept(Object value) {
        // The value must be an ImageDescription, or the cast throws ClassCastException.
        ImageDescription description = (ImageDescription) value;
        extension.host.getCommandQueue().enqueue(() -> SurfaceTextureExtension.$r8$lambda$U_WQuVKxB3uTd7jrz_BVB1KSj9k(extension, description));
    }
}
