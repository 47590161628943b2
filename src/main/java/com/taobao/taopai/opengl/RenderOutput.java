/*
 * Base class for a render target that carries a presentation timestamp in nanoseconds. The
 * timestamp starts at INVALID_TIMESTAMP until setTimestamp is called.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class RenderOutput implements Closeable
{
    public static final long INVALID_TIMESTAMP = Long.MIN_VALUE;

    private long timestampNanos = Long.MIN_VALUE;

    @Override
    public abstract void close();

    public final long getTimestamp()
    {
        return timestampNanos;
    }

    public abstract void onSizeChanged();

    public final void setTimestamp(long timestampNanos)
    {
        this.timestampNanos = timestampNanos;
    }
}
