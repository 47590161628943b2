/*
 * Runs the color-table filters as an ordered chain over the frame texture, each filter drawing
 * from the previous filter's output, and stores the last filter's texture id in the frame data. It
 * draws only while enable is true. init, onSizeChange and release forward to every filter in
 * insertion order, and null filters are never added.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速滤镜组滤镜
 */
public final class AMFilterProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    /**
     * Holds ICaptureFilter objects; insertion order is drawing order.
     */
    private final ArrayList mFilters = new ArrayList();

    /**
     * 是否绘制
     */
    public boolean enable = false;

    public AMFilterProcessor(Context context) {

    }

    /**
     * 初始化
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
        // Only the first input is read, and that same object is changed and returned to the chain.
        AMProcessImageData data = (AMProcessImageData) inputs.get(0);

        // An empty filter list or a non-positive preview size leaves the frame untouched.
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0) {
            int texture = data.textureId;
            if (texture >= 0 && enable) {
                for (Object iterator : mFilters) {
                    ICaptureFilter filter = (ICaptureFilter) iterator;
                    filter.setTextureMatrix(data.cameraMatrix);
                    filter.onDraw(texture, data.floatBuffer);
                    // The output texture of each filter becomes the input of the next, so with
                    // filters A then B the frame ends with B's texture id.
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
     * 释放滤镜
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
     * @param filter 滤镜，为空时忽略
     */
    public final void addFilter(ICaptureFilter filter) {
        if(filter == null) {
            return;
        }
        mFilters.add(filter);
    }

}
