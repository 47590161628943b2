package com.taobao.taopai.stage.content;

import android.animation.ValueAnimator;

/**
 * Sticker1Interop fills this. Width and height come from the first frame, and offsetData holds
 * four mode pairs.
 */
public final class StickerLayer1 {
    public int width;
    public int height;
    public float scale = 1.0F;
    public ValueAnimator animator;
    public int action; // 动作对应的 编号，参考 Sticker1Actions

    /**
     * mode0 表示 默认的坐标
     * mode1 表示 1:1 的坐标
     * mode2 表示 3:4 的坐标
     * mode3 表示 16:9 的坐标
     */
    public final float[] offsetData = new float[8];
}
