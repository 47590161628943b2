/*
 * Fades a view in from fully transparent to opaque on show, and out from opaque to transparent on
 * dismiss, by animating alpha.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public final class AKPopFadeInOutAnimation extends AbsAKPopAnimation {


    @NonNull
    @Override
    protected final Animator createInAnimator(@NonNull View target) {
        float to = 1f;
        // Starts at 0 whatever the view's current alpha is. The recorded pair is the alpha values
        // themselves, not screen positions.
        float from = 0f;
        inAnimateValue = new float[]{from,to};
        return ObjectAnimator.ofFloat(target, "alpha",
                from,
                to);
    }


    @NonNull
    @Override
    protected final Animator createOutAnimator(@NonNull View target) {
        float from = 1f;
        float to = 0f;
        outAnimateValue = new float[]{from,to};
        return ObjectAnimator.ofFloat(target, "alpha",
                from,
                to
        );
    }


    @Override
    public final String getPropertyName() {
        return "alpha";
    }


}
