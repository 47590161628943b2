package com.taobao.taopai.mediafw;

/**
 * A consumer whose surface the producer renders into.
 */
public interface SurfaceImageConsumerPort extends ConsumerPort {
    boolean onBeforeBeginRender();
    void onBeginRender();
    void onEndRender();
}
