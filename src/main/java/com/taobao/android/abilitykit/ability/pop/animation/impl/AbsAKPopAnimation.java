/*
 * Drives a pop view's enter and exit animations. Subclasses only build the animator for each
 * direction and fill inAnimateValue or outAnimateValue; this class sets the duration, a
 * FastOutSlowInInterpolator and listeners that forward start, update and finish to the callback.
 * show hides the view and posts a runnable that later builds and starts the in-animator. dismiss
 * drops that pending runnable or cancels a started in-animator before starting the out-animator.
 * Animator references and the pending runnable are instance fields, so a repeated show or dismiss
 * on the same instance replaces what isAnimating and dismiss later read.
 */
package com.taobao.android.abilitykit.ability.pop.animation.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.taobao.android.abilitykit.ability.pop.animation.AnimatorWrapper;
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimation;
import com.taobao.android.abilitykit.ability.pop.animation.IAKPopAnimationCallback;

/**
 * From and to can be any values. And the width is gotten at runtime.
 */
public abstract class AbsAKPopAnimation<InAnimation extends Animator,OutAnimation extends Animator> implements IAKPopAnimation,Cloneable{


    /**
     * Set only when the posted show runnable runs, not when show is called. dismiss and
     * isAnimating read it.
     */
    @Nullable
    InAnimation mInAnimator;
    @Nullable
    private OutAnimation mOutAnimator;
    /**
     * Pending show work on the view's queue. It is cleared when it runs or when dismiss removes
     * it, so a dismiss before it runs means the in-animator is never built.
     */
    @Nullable
    private Runnable mShowRunnable;

    /**
     * Filled by createInAnimator or createOutAnimator, then handed to the callback inside an
     * AnimatorWrapper when that animation starts.
     */
    protected float[] inAnimateValue;
    protected float[] outAnimateValue;

    /**
     * Each is called just before its animator starts. Implementations must also set the matching
     * value array, because the start listener reads it.
     */
    @NonNull
    protected abstract InAnimation createInAnimator(@NonNull final View target);
    @NonNull
    protected abstract OutAnimation createOutAnimator(@NonNull final View target);

    /**
     * Milliseconds for the in-animation only, starting at 300. show overwrites it only with a
     * positive argument, so 0 or a negative value keeps the last one.
     */
    protected int duration = 300;

    /**
     * Shallow copy from Object.clone: the copy starts with the same animator, runnable and
     * value-array references as the original.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    @Override
    public final void dismiss(@NonNull final View contentView, final @Nullable IAKPopAnimationCallback _callback) {
        // Removing the queued runnable means a dismiss right after show skips the in-animation
        // entirely, and the show callback never fires.
        if (mShowRunnable != null) {
            contentView.removeCallbacks(mShowRunnable);
            mShowRunnable = null;
        }
        // Cancelling a started Android animator also fires onAnimationEnd, so the show callback
        // still gets onAnimationFinished and the view is set visible before the exit begins.
        if (mInAnimator != null && mInAnimator.isStarted()) {
            mInAnimator.cancel();
        }
            mOutAnimator = createOutAnimator(contentView);
        // The exit runs for 250 ms and does not use the duration field set by show.
        mOutAnimator.setDuration(200 + 50);
        mOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mOutAnimator = mOutAnimator;
        mOutAnimator.removeAllListeners();
        mOutAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationEnd(final Animator animator) {
                super.onAnimationEnd(animator);
                if (_callback != null)
                    _callback.onAnimationFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (_callback != null) {
                    // outAnimateValue is read here, at start time, after createOutAnimator has
                    // already set it.
                    AnimatorWrapper animatorWrapper = new AnimatorWrapper(getPropertyName(),outAnimateValue,animation.getDuration(),animation);
                    _callback.onAnimationStart(animatorWrapper);
                }
            }
        });

        if (mOutAnimator instanceof ObjectAnimator){
            ((ObjectAnimator) mOutAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction check skips frames where the interpolated progress is still 0.
                    if (_callback != null && animation.getAnimatedFraction() > 0.00f){
                        _callback.onAnimationUpdate();
                    }
                }
            });
        }

        mOutAnimator.start();


    }
    @Override
    public final boolean isAnimating(){
        // isStarted covers the span from start() until end or cancel. A show still waiting in
        // mShowRunnable reports false.
        if (mInAnimator != null && mInAnimator.isStarted()){
            return true;
        }
        if (mOutAnimator != null && mOutAnimator.isStarted()){
            return true;
        }
        return false;
    }

    @Override
    public final void show(@NonNull final View contentView, final @Nullable IAKPopAnimationCallback callback,int duration) {
        // Example: show(v, cb, 0) after show(v, cb, 500) keeps 500.
        if (duration > 0)
            this.duration = duration;
        // The view stays hidden until the animation is under way, so it does not appear at its
        // resting position before the first frame moves it.
        contentView.setVisibility(View.INVISIBLE);
        mShowRunnable = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a later dismiss does not try to remove a runnable that has
                // already run.
                mShowRunnable = null;
                mInAnimator = createInAnimator(contentView);
                mInAnimator.setDuration(AbsAKPopAnimation.this.duration);
                mInAnimator.setInterpolator(new FastOutSlowInInterpolator());

                mInAnimator.removeAllListeners();

                mInAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public final void onAnimationEnd(final Animator animator) {
                        // Setting visibility here as well as in the update listener covers
                        // animations that end, or are cancelled, before progress passes 0.1.
                        contentView.setVisibility(View.VISIBLE);
                        super.onAnimationEnd(animator);
                        if (callback != null)
                            callback.onAnimationFinished();
                    }


                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (callback != null) {
                            AnimatorWrapper animatorWrapper = new AnimatorWrapper(getPropertyName(),inAnimateValue,animation.getDuration(),animation);
                            callback.onAnimationStart(animatorWrapper);
                        }
                    }
                });
                // Update listeners are attached only to ObjectAnimator results, and every subclass
                // here returns one.
                if (mInAnimator instanceof ObjectAnimator){
                    ((ObjectAnimator) mInAnimator).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null && animation.getAnimatedFraction() > 0.00f){
                                callback.onAnimationUpdate();
                            }
                            // make the view visible once the animation has visibly started
                            if (animation.getAnimatedFraction() > 0.1f){
                                contentView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                mInAnimator.start();
            }
        };
        // post defers building the animator to a later turn of the view's message queue, so its
        // size and window location are read then rather than at call time.
        contentView.post(mShowRunnable);


    }

}
