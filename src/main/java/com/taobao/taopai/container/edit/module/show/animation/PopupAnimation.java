/*
 * Slides a view vertically by mHeight: the popup animation takes the translation from mHeight down
 * to zero, and the close one takes it from zero up to mHeight. Each sets mTranslationY before the
 * base class applies its transformation.
 */
package com.taobao.taopai.container.edit.module.show.animation;

import android.view.animation.Transformation;

public final class PopupAnimation extends ViewPropertyAnimation {

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // With mHeight 200 and time 0.5, the translation is 100.
        mTranslationY = -(interpolatedTime - 1) * mHeight;
        super.applyTransformation(interpolatedTime, t);
        applyTransformation(t);
    }

    private static final class CloseAnimation extends ViewPropertyAnimation {
        public CloseAnimation() {}

        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            mTranslationY = -(-1 * interpolatedTime) * mHeight;
            super.applyTransformation(interpolatedTime, t);
            applyTransformation(t);
        }
    }

    public static ViewPropertyAnimation createCloseAnimation() {
        return new CloseAnimation();
    }
}
