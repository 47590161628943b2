/*
 * Adds a weakly held View to the runtime context. getView returns null when no view was set or
 * when it has been collected.
 */
package com.taobao.android.abilitykit;

import android.view.View;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class AKUIAbilityRuntimeContext extends AKAbilityRuntimeContext {
    private WeakReference<View> viewWeakReference;

    @Nullable
    public final View getView(){
        return viewWeakReference != null && viewWeakReference.get() != null ? viewWeakReference.get() : null;
    }

    public final void setView(View view){
        this.viewWeakReference = new WeakReference<>(view);
    }
}
