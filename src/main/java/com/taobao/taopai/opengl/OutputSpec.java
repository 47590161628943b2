/*
 * Holds a render target and the viewport rectangle to draw into it.
 */
package com.taobao.taopai.opengl;

public final class OutputSpec
{
    public RenderOutputEGL output;
    public int viewportX;
    public int viewportY;
    public int viewportWidth;
    public int viewportHeight;
}
