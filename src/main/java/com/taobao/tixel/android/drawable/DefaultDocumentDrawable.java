/*
 * Presents a document node as an Android Drawable, drawn by a CanvasDocumentRenderer at the
 * current play time. setNode stores the node and builds value animators from it.
 * setCurrentPlayTime seeks those animators and stores the time for the next draw, which uses the
 * drawable bounds as the viewport.
 */
package com.taobao.tixel.android.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.impl.graphics.AnimationInstantiator;

public final class DefaultDocumentDrawable extends Drawable implements Animatable {

    private float currentPlayTime;

    private Node node;

    private ValueAnimator[] animators;

    private final CanvasDocumentRenderer renderer = new CanvasDocumentRenderer();

    @Override
    public void draw(Canvas canvas) {
        
        try {
            if (null == node) {
                return;
            }

            canvas.save();
            renderer.setCanvas(canvas);

            Rect rect = this.getBounds();

            // The bounds size becomes the viewport, so the document's view box is scaled to fill
            // the bounds.
            renderer.setViewport(rect.width(), rect.height());

            renderer.drawNode(node, currentPlayTime);
            canvas.restore();
        } catch(Throwable e){
            // rethrow throws e itself, unwrapped even when checked; the throw keyword here only
            // satisfies the compiler.
            throw rethrow(e);
        }
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }


    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public int getIntrinsicHeight() {

        // -1 reports no intrinsic size, so the drawable takes whatever bounds it is given.
        return -1;
    }

    @Override
    public int getIntrinsicWidth() {

        return -1;
    }


    public void setCurrentPlayTime(float time) {
        this.currentPlayTime = time;

        ValueAnimator[] animators = this.animators;

        if (null != animators) {
            // Time is taken as seconds: 1.5 gives 1500 ms. An animator with delay 1000 and
            // duration 1000 covers [1000, 2000) and is seeked to 500; animators whose window
            // misses the time are left untouched.
            long millis = (long) (time * 1000);

            for (ValueAnimator animator : animators) {
                final long begin = animator.getStartDelay();
                final long end = begin + animator.getDuration();
                if (begin <= millis && millis < end) {
                    animator.setCurrentPlayTime(millis - begin);
                }
            }
        }

        invalidateSelf();
    }

    public boolean hasAnimation() {
        return null != animators && 0 < animators.length;
    }

    public void setNode(Node node) {

        this.node = node;

        if (null != node) {
            AnimationInstantiator instantiator = new AnimationInstantiator();
            // Animators are rebuilt for each new node and cleared when the node is null.
            animators = instantiator.instantiate(node);
        } else {
            animators = null;
        }

        invalidateSelf();
    }

    public void setTypefaceResolver(DefaultTypefaceResolver typefaceResolver) {
        renderer.setTypefaceResolver(typefaceResolver);
    }

    // rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged; T
        // is inferred as RuntimeException at the call site.
        throw (T) thrown;
    }
}
