/*
 * Receives the lifecycle events of a pop animation: a start event with a wrapper describing the
 * animator, per-frame updates, finish, and failure.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

public interface IAKPopAnimationCallback {
    public void onAnimationStart(AnimatorWrapper animatorWrapper);
    public void onAnimationFinished();
    public void onAnimationFailure();
    public void onAnimationUpdate();

}
