package com.taobao.android.alimedia.processor;

import java.nio.FloatBuffer;

/**
 * 处理数据
 */

public final class AMProcessImageData {
    /**
     * 摄像头矩阵，用于矫正
     */
    public float[] cameraMatrix;
    /**
     * 渲染Buffer
     */
    public FloatBuffer floatBuffer;
    /**
     * 处理数据之后的纹理ID
     */
    public int textureId;
    /**
     * 是否直接显示在预览界面
     */
    public boolean display;
    /**
     * 预览图宽
     */
    public int previewImgW;
    /**
     * 预览高
     */
    public int previewImgH;


}
