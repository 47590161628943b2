/*
 * Slides a view in from one view-width left of its current offset, and back out the same way on
 * dismiss, by animating translationX. The recorded values are window x plus each end, kept in
 * pixels.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 显示from在控件左侧，to在控件上（控件位于窗口的左侧）
 */
public final class AKPopLeftInOutAnimation extends AbsAKPopAnimation {


    @NonNull
    @Override
    protected final Animator createInAnimator(@NonNull View target) {
        int [] locations = new int[2];
        target.getLocationInWindow(locations);
        // Example: a view 400 px wide at window x 0 with translationX 0 goes from -400 to 0, and
        // the values are recorded as -400 and 0.
        float from = target.getTranslationX() - target.getWidth();
        float to = target.getTranslationX();
        inAnimateValue = new float[]{locations[0]+from,locations[0]+to};
        return ObjectAnimator.ofFloat(target, "translationX",
                from,
                to);
    }


    @NonNull
    @Override
    protected final Animator createOutAnimator(@NonNull View target) {
        int [] locations = new int[2];
        target.getLocationInWindow(locations);
        float from = target.getTranslationX();
        float to = target.getTranslationX() - target.getWidth();
        outAnimateValue = new float[]{locations[0] + from,locations[0]+to};
        return ObjectAnimator.ofFloat(target, "translationX",
                from,
                to
        );
    }


    @Override
    public final String getPropertyName() {
        return "translationX";
    }
}
