/*
 * Wraps a receiver, an argument and a selector number in a Runnable, so that a later run() passes
 * the argument to one of two static calls: transcoder error notification or a surface handler on
 * SurfaceOutputExtension.
 */
package com.taobao.taopai.media;

import android.view.SurfaceHolder;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.stage.SurfaceOutputExtension;

public final class DefaultMediaTranscoder$$ExternalSyntheticLambda14 implements Runnable {
    /**
     * Selector read by run(): 0 picks the error path, and every other value picks the surface
     * path.
     */
    public final int classId;
    public final Object target;
    public final Object argument;

    public DefaultMediaTranscoder$$ExternalSyntheticLambda14(Object target, Object argument, int classId) {
        this.classId = classId;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int id = this.classId;
        Object receiver = this.target;
        Object value = this.argument;
        switch (id) {
            case 0:
                DefaultMediaTranscoder.notifyError((DefaultMediaTranscoder) receiver, (MediaPipelineException) value);
                return;
            // Any nonzero id lands here, so target and argument must then be a
            // SurfaceOutputExtension and a SurfaceHolder, or the casts throw ClassCastException.
            default:
                SurfaceOutputExtension.$r8$lambda$drPU4bLkExNstE1ey8elomh_RgQ((SurfaceOutputExtension) receiver, (SurfaceHolder) value);
                return;
        }
    }
}
