/*
 * Turns the incoming frame texture into the output of its filters, one filter feeding the next,
 * and stores the last filter's texture id in the frame data. Unlike the other processors it has no
 * enable flag: it draws whenever the frame is not marked for direct display. init, onSizeChange
 * and release forward to every filter in insertion order.
 */
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.android.alimedia.filter.ICaptureFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * OES的滤镜组
 */
public final class AMOesProcessor extends AMImageProcessor<AMProcessImageData, AMProcessImageData> {

    /**
     * Holds ICaptureFilter objects; insertion order is drawing order.
     */
    private final ArrayList mFilters = new ArrayList();

    public AMOesProcessor(Context context) {

    }

    /**
     * 　进行初始化
     */
    public final void init() {
        for (Object iterator : mFilters) {
            ICaptureFilter filter = (ICaptureFilter) iterator;
            filter.init();
        }
    }

    public final void onSizeChange(int w,int h) {
        for (Object iterator : mFilters) {
            ICaptureFilter filter = (ICaptureFilter) iterator;
            filter.onSizeChange(w, h);
        }
    }

    @Override
    protected final AMProcessImageData process(List inputs) {
        // The first input is changed in place and returned.
        AMProcessImageData data = (AMProcessImageData) inputs.get(0);
        // previewImgW和previewImgH是交换的
        if (mFilters.size() > 0 && data.previewImgW > 0 && data.previewImgH > 0) {
            int texture = data.textureId;
            // 仅处理非直接显示的（外部）纹理
            if (texture >= 0 && !data.display) {
                for (Object iterator : mFilters) {
                    ICaptureFilter filter = (ICaptureFilter) iterator;
                    filter.setTextureMatrix(data.cameraMatrix);
                    filter.onDraw(texture, data.floatBuffer);
                    // Each filter draws from the previous filter's texture, so the frame ends with
                    // the last filter's output.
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
     * 释放滤镜器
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
