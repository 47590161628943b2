/*
 * Keeps the SingleEmitter that DefaultTixelMission.recordPerformance creates and hands it to
 * PerformanceCapturer as its performance listener.
 */
package com.taobao.taopai.tracking;

import io.reactivex.SingleEmitter;

public final class PerformanceListenerAdapter implements PerformanceCapturer.OnPerformanceListener {
    public final SingleEmitter emitter;

    public PerformanceListenerAdapter(SingleEmitter singleEmitter) {
        this.emitter = singleEmitter;
    }
}
