package com.taobao.android.abilitykit.ability.pop.animation;

import android.animation.Animator;

/**
 * One pop animation as its callback sees it: the view property, its from and to values, the duration and the animator.
 */
public class AnimatorWrapper {
    private final String propertyName;
    private final float[] values;
    private final long duration;
    private final Animator animator;

    public AnimatorWrapper(String propertyName, float[] values, long duration, Animator animator) {
        this.propertyName = propertyName;
        this.values = values;
        this.duration = duration;
        this.animator = animator;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public float[] getValues() {
        return values;
    }

    public long getDuration() {
        return duration;
    }

    public Animator getAnimator() {
        return animator;
    }
}
