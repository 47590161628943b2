/*
 * Device image host around an externally owned GL texture whose id and transform set replaces.
 * acquireImage hands out the same reference-counted texture on every call.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;

public final class ExternalImageHost
extends DeviceImageHost
{
    private final AtomicRefCounted<Texture> image;

    public ExternalImageHost() {
        AtomicRefCounted<Texture> refCounted = new AtomicRefCounted<>(new Texture(), (counted, count) -> {
            // the texture belongs to its producer, which deletes it
        });
        this.image = refCounted;
        // Adds a reference held by this host itself; acquireImage adds one for each caller.
        refCounted.addRef();
        this.state = 1;
    }

    public final void set(int textureId, float[] transform) {
        Texture tex = this.image.get();
        tex.id = textureId;
        tex.target = 36197;
        tex.sampler = null;
        // transform needs at least matrix.length entries, or System.arraycopy throws.
        System.arraycopy(transform, 0, this.matrix, 0, this.matrix.length);
    }

    @Override
    public final AtomicRefCounted<Texture> acquireImage() {
        AtomicRefCounted<Texture> refCounted = this.image;
        refCounted.addRef();
        return refCounted;
    }

    @Override
    public final void setImageSize() {
    }
}
