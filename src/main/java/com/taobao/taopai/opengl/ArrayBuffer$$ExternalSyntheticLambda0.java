/*
 * Runnable whose action is chosen by classId, one class shared by three unrelated targets, each
 * with receiver cast to that target's type. Case 0 deletes an ArrayBuffer's GL buffer the same way
 * ArrayBuffer.release does. Case 1 calls a static helper on TPMergeVideoActivity, and any other
 * value calls one on MaterialDownloadTask.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.material.download.MaterialDownloadTask;

public final /* synthetic */ class ArrayBuffer$$ExternalSyntheticLambda0 implements Runnable {
    public final int classId;
    public final Object receiver;

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                final int id = ((ArrayBuffer)this.receiver).id;
                // A zero id is skipped, and the id is cleared before deletion, so running twice
                // deletes only once.
                if (0 != id) {
                    final int[] array = new int[] { id };
                    ((ArrayBuffer)this.receiver).id = 0;
                    GLES20.glDeleteBuffers(1, array, 0);
                }
                return;
            case 1:
                TPMergeVideoActivity.$r8$lambda$AwfHz8cpEKBwbReRlg6KQ7bJq_g((TPMergeVideoActivity)this.receiver);
                return;
            default:
                MaterialDownloadTask.$r8$lambda$UXeAHzsa3iW_fZzicuX3pbEUZ_A((MaterialDownloadTask)this.receiver);
                return;
        }
    }
    
    public /* synthetic */ ArrayBuffer$$ExternalSyntheticLambda0(final Object receiver, final int classId) {
        this.classId = classId;
        this.receiver = receiver;
    }
}
