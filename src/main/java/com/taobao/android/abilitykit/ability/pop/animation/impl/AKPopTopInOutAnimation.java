/*
 * Slides a view down into place from one view-height above its current offset, and back up by its
 * height on dismiss, by animating translationY. The recorded values are window y plus each end, in
 * pixels.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

public final class AKPopTopInOutAnimation extends AbsAKPopAnimation {



    @NonNull
    @Override
    protected final Animator createInAnimator(@NonNull View target) {
        int [] locations = new int[2];
        target.getLocationInWindow(locations);
        // Example: a view 200 px tall at window y 0 with translationY 0 goes from -200 to 0, and
        // the values are recorded as -200 and 0.
        float from = target.getTranslationY() - target.getHeight();
        float to = target.getTranslationY();
        inAnimateValue = new float[]{locations[1]+from,locations[1]+to};
        return ObjectAnimator.ofFloat(target, "translationY",
                from,
                to);
    }


    @NonNull
    @Override
    protected final Animator createOutAnimator(@NonNull View target) {
        int [] locations = new int[2];
        target.getLocationInWindow(locations);
        float from = target.getTranslationY();
        float to = target.getTranslationY() - target.getHeight();
        outAnimateValue = new float[]{locations[1] + from,locations[1] + to};
        return ObjectAnimator.ofFloat(target, "translationY",
                from,
                to
        );
    }



    @Override
    public final String getPropertyName() {
        return "translationY";
    }
}
