package com.taobao.taopai.opengl;

import java.io.Closeable;

/**
 * A GPU fence that another context can wait on. close() releases it.
 */
public abstract
class FenceSync
    implements Closeable
{
    /**
     * Makes the current context wait for this fence.
     */
    abstract void enqueueTo();

    @Override
    public abstract void close();
}
