package com.taobao.taopai.mediafw;

/**
 * Builds or completes the graph; called again each time a port gets configured.
 */
public interface MediaGraphClient {
    int mutate(MediaPipeline pipeline, MediaGraph graph) throws Throwable;
}
