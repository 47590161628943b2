// Stand-in for the retrovk graphics library (com.taobao.retrovk.opengl): reads the current GL context's version strings.
package com.taobao.retrovk.opengl;

import android.opengl.GLES20;

public class GraphicsDeviceDescription {
    public int contextIndex;
    public String version;
    public String vendor;
    public String renderer;
    public int versionMajor;
    public int versionMinor;

    /** Reads the description of the GL context that is current on this thread. */
    public void initialize(int contextIndex) {
        this.contextIndex = contextIndex;
        version = GLES20.glGetString(GLES20.GL_VERSION);
        vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        // "OpenGL ES 3.1 ..." gives 3 and 1; an unreadable version leaves 2.0
        versionMajor = 2;
        versionMinor = 0;
        if (version != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)").matcher(version);
            if (m.find()) {
                versionMajor = Integer.parseInt(m.group(1));
                versionMinor = Integer.parseInt(m.group(2));
            }
        }
    }
}
