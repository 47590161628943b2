/*
 * Wraps a GLES 3.0 fence inserted into the current context's command stream when constructed.
 * enqueueTo makes whatever context is current on the calling thread wait on the GPU for commands
 * issued before the fence. close deletes the fence at most once.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES30;

import com.taobao.tixel.logging.Log;

final
class FenceSyncES3 extends FenceSync
{
    private long id;

    public FenceSyncES3(DefaultCommandQueue queue)
    {
        this.id = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0);
    }

    @Override
    public final synchronized void close()
    {
        if (0 != id) {
            GLES30.glDeleteSync(id);
            id = 0;
        }
    }

    @Override
    final void enqueueTo()
    {
        if (!GLES30.glIsSync(id)) {
            Log.fe("GL", "invalid sync: %d", id);
        }
        GLES30.glWaitSync(id, 0, GLES30.GL_TIMEOUT_IGNORED);
    }
}
