package com.taobao.taopai.container.edit.module.show.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation of a view's properties: subclasses set the property fields in applyTransformation(float, Transformation)
 * and then call applyTransformation(Transformation), which writes them into the transformation.
 */
public class ViewPropertyAnimation extends Animation {

    protected float mWidth;
    protected float mHeight;
    protected float mTranslationX;
    protected float mTranslationY;
    protected float mAlpha = 1;

    public ViewPropertyAnimation() {
        setDuration(300);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    protected void applyTransformation(Transformation t) {
        t.getMatrix().setTranslate(mTranslationX, mTranslationY);
        t.setAlpha(mAlpha);
    }
}
