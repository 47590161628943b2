/*
 * Performance listener that only holds an emitter object and adds no methods of its own.
 */
package com.taobao.taopai.tracking;

public final class DefaultTixelMission$$ExternalSyntheticLambda1 implements PerformanceCapturer.OnPerformanceListener {
    public final Object emitter;

    public DefaultTixelMission$$ExternalSyntheticLambda1(Object emitter) {
        this.emitter = emitter;
    }
}
