/*
 * Runs an ordered list of capture filters over the frame texture, each filter drawing from the
 * previous filter's output, and writes the last filter's texture id back into the frame data.
 * Drawing only happens while the public enable flag is true. init, onSizeChange and release pass
 * the call to every filter in insertion order.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里美肤滤镜组滤镜
 */
public final class AMBeautyProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    /**
     * Holds ICaptureFilter objects; insertion order is drawing order.
     */
    private final ArrayList mFilters = new ArrayList();

    /**
     * Starts false, so frames pass through untouched until a caller turns it on.
     */
    public boolean enable = false;

    public AMBeautyProcessor(Context context) {

    }

    /**
     * 　进行初始化
     */
    public final void  init() {
        for (Object iterator : mFilters) {
            ICaptureFilter filter = (ICaptureFilter) iterator;
            filter.init();
        }
    }

    /**
     * 尺寸发生变化
     * @param w 宽
     * @param h 高
     */
    public final void onSizeChange(int w, int h) {
        for (Object iterator : mFilters) {
            ICaptureFilter filter = (ICaptureFilter) iterator;
            filter.onSizeChange(w, h);
        }
    }

    @Override
    protected final AMProcessImageData process(List inputs) {
        // Only the first input is used; the same object is changed and returned, so the next
        // processor sees the new texture id.
        AMProcessImageData data = (AMProcessImageData) inputs.get(0);

        // With no filters or a non-positive preview size nothing is drawn and textureId stays as
        // it came in.
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0) {
            int texture = data.textureId;
            if (texture >= 0 && enable) {
                    for (Object iterator : mFilters) {
                        ICaptureFilter filter = (ICaptureFilter) iterator;
                        filter.setTextureMatrix(data.cameraMatrix);
                        filter.onDraw(texture, data.floatBuffer);
                        // Chains the filters: an input texture 7 is drawn by filter A, A's texture
                        // is drawn by filter B, and the frame ends up carrying B's texture.
                        texture = filter.getTextureId();
                    }

                    if (mFilters.size() > 0) {
                        data.textureId = ((ICaptureFilter) mFilters.get(mFilters.size() - 1)).getTextureId();
                    }

            }

        }

        return data;
    }

    /**
     * 释放数据
     */
    @Override
    public final void release() {
        for (Object iterator : mFilters) {
            ICaptureFilter filter = (ICaptureFilter) iterator;
            filter.destroy();
        }
    }

    /**
     * 添加滤镜
     * @param filter 滤镜
     */
    public final void addFilter(ICaptureFilter filter) {
        mFilters.add(filter);
    }

}
