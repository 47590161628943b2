package com.taobao.taopai.tracking;

/**
 * Told of each frame that a compositor renders, and of each step of it (0 to 3).
 */
public interface CompositorStatistics {
    void onBeginFrame();

    void onEndFrame();

    void onRenderProgress(int step);
}
