// Stand-in for the retrovk graphics library (com.taobao.retrovk.opengl): device quirks; no device here folds.
package com.taobao.retrovk.opengl;

import android.content.Context;

public class GLES {
    public static boolean isHonorFolderDevice(Context context) {
        return false;
    }
}
