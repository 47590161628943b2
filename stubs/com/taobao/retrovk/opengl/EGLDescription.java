// Stand-in for the retrovk graphics library (com.taobao.retrovk.opengl): the strings that an EGL display reports.
package com.taobao.retrovk.opengl;

public class EGLDescription {
    public String vendor;
    public String version;
    public String extensions;
    public String clientApis;
}
