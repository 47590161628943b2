package com.taobao.taopai.opengl;

import android.opengl.EGL14;

/**
 * An EGL call failed; the message carries the EGL error code.
 */
public class EGLException extends RuntimeException {

    public EGLException() {
        this("egl");
    }

    public EGLException(String call) {
        super(call + " failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
    }
}
