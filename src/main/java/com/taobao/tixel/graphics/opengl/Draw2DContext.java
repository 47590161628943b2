/*
 * Base class for a closable drawing context that draws one rectangle from a filled parameter set.
 * The IMAGE_FORMAT constants name the image formats that drawing functions accept.
 */
package com.taobao.tixel.graphics.opengl;

import java.io.Closeable;
import java.nio.ByteBuffer;

public abstract class Draw2DContext implements Closeable {
    // 绘图函数的图像格式参数
    public static final int IMAGE_FORMAT_NONE = 0;

    public static final int IMAGE_FORMAT_RGBA = 1;

    public static final int IMAGE_FORMAT_YCbCr420SP_IN_RGBA = 2;


    @Override
    public abstract void close();

    //region draw calls
    public abstract void doDrawRect(ByteBuffer pset);

    /**
     * Deprecated and empty by default; the output layout is set through Draw2D.setOutputLayout
     * instead.
     */
    @Deprecated()
    public void doSetOutputLayout(final int width, final int height, final int outputFormat) {
    }
    //endregion
}
