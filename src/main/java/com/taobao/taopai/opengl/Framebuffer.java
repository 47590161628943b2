/*
 * Holds the GL name of one framebuffer object, fixed at construction.
 */
package com.taobao.taopai.opengl;

public final
class Framebuffer {
    public final int id;

    Framebuffer(int id) {
        this.id = id;
    }
}
