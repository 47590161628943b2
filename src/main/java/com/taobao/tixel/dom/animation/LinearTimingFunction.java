/*
 * Offers the linear timing function only as the shared LINEAR instance, since its constructor is
 * private.
 */
package com.taobao.tixel.dom.animation;

/**
 * Progress follows time evenly.
 */
public final class LinearTimingFunction extends AbstractTimingFunction {
    public static final LinearTimingFunction LINEAR = new LinearTimingFunction();

    private LinearTimingFunction() {
    }
}
