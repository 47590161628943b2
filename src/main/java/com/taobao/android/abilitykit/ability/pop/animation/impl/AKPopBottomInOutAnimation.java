/*
 * Slides a view up into place from one view-height below its current offset on show, and back down
 * by its height on dismiss, by animating translationY. Unlike the other slide variants here, the
 * start and end values it records for the callback are converted from pixels to dp with
 * ScreenUtil.px2dip.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.android.megautils.ScreenUtil;

/**
 * 显示from在控件下，to在控件上（控件位于窗口的底部）
 */
public final class AKPopBottomInOutAnimation extends AbsAKPopAnimation {


    @NonNull
    @Override
    protected final Animator createInAnimator(@NonNull View target) {
        int [] locations = new int[2];
        target.getLocationInWindow(locations);
        // Example: a view 300 px tall at window y 1500 with translationY 0 animates from 300 to 0,
        // and the recorded pair is px2dip of 1800 and 1500.
        float from = target.getTranslationY() + target.getHeight();
        float to = target.getTranslationY();
        inAnimateValue = new float[]{ScreenUtil.px2dip(target.getContext(),locations[1]+from)
                ,ScreenUtil.px2dip(target.getContext(),locations[1]+to)};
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
        // Mirror of the show path: the view ends one height lower, so it leaves through the bottom
        // edge.
        float to = target.getTranslationY() + target.getHeight();
        outAnimateValue = new float[]{ScreenUtil.px2dip(target.getContext(),locations[1] + from)
                ,ScreenUtil.px2dip(target.getContext(),locations[1] + to)};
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
