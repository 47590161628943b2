package com.taobao.android.litecreator.sdk.framework.container.panel.impl;

import android.view.animation.Interpolator;

/**
 * A spring's pop: overshoots past the end, then settles on it.
 */
public class SpringInterpolator implements Interpolator, Cloneable {
    /** How far the spring overshoots; smaller springs harder. */
    private final float factor;

    public SpringInterpolator() {
        this(0.4f);
    }

    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }

    @Override
    public SpringInterpolator clone() {
        return new SpringInterpolator(factor);
    }
}
