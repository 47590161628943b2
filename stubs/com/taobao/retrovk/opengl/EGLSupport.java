// Stand-in for the retrovk graphics library (com.taobao.retrovk.opengl): queries an EGL display's strings.
package com.taobao.retrovk.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;

public class EGLSupport {
    public static EGLDescription getDescription(EGLDisplay display) {
        EGLDescription description = new EGLDescription();
        description.vendor = EGL14.eglQueryString(display, EGL14.EGL_VENDOR);
        description.version = EGL14.eglQueryString(display, EGL14.EGL_VERSION);
        description.extensions = EGL14.eglQueryString(display, EGL14.EGL_EXTENSIONS);
        description.clientApis = EGL14.eglQueryString(display, EGL14.EGL_CLIENT_APIS);
        return description;
    }
}
