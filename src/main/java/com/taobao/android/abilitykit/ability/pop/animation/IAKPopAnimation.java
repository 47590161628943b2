/*
 * Contract for a pop view's enter and exit animation. show and dismiss run on a content view and
 * report through an optional callback, and isAnimating reports whether either one is under way.
 */
package com.taobao.android.abilitykit.ability.pop.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IAKPopAnimation {
    public String getPropertyName();

    void show(@NonNull final View contentView, final @Nullable IAKPopAnimationCallback callback, int duration);

    void dismiss(@NonNull final View contentView, final @Nullable IAKPopAnimationCallback callback);

    boolean isAnimating();
}
