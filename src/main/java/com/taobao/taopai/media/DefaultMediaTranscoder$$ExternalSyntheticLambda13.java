/*
 * A Runnable that branches on classId: 0 reports arg1 as a pipeline error to the
 * DefaultMediaTranscoder in arg0, and any other value passes the SurfaceHolder in arg1 to the
 * SurfaceOutputExtension in arg0.
 */
package com.taobao.taopai.media;

import android.view.SurfaceHolder;

import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.stage.SurfaceOutputExtension;

public final /* synthetic */ class DefaultMediaTranscoder$$ExternalSyntheticLambda13 implements Runnable {
    public final int classId;
    public final Object arg0;
    public final Object arg1;

    public /* synthetic */ DefaultMediaTranscoder$$ExternalSyntheticLambda13(Object t, Object a, int classId) {
        this.classId = classId;
        this.arg0 = t;
        this.arg1 = a;
    }

    @Override
    public final void run() {
        // arg0 and arg1 must have the types of the chosen case, or run throws ClassCastException.
        switch (classId) {
            case 0:
                ((DefaultMediaTranscoder) arg0).notifyError((MediaPipelineException) arg1);
                return;
            default:
                ((SurfaceOutputExtension) arg0).lambda$new$0$SurfaceOutputExtension((SurfaceHolder) arg1);
                return;
        }
    }
}
