/*
 * Per-execution context that holds the engine and the Android context only through weak
 * references, so it does not keep them alive. It also provides a JSON store that is created on
 * first use.
 */
package com.taobao.android.abilitykit;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;

public class AKAbilityRuntimeContext {

    private WeakReference<AKAbilityEngine> abilityEngineWeakReference;

    private WeakReference<Context> contextWeakReference;
    private JSONObject chainStorage;

    @Nullable
    public final AKAbilityEngine getAbilityEngine(){
        // Null both before setAbilityEngine is called and after the engine has been
        // garbage-collected.
        return  abilityEngineWeakReference == null ? null : abilityEngineWeakReference.get();
    }

    public final JSONObject getChainStorage(){
        // Created on first access and then reused, so every caller of this context reads and
        // changes the same object.
        if (this.chainStorage == null) {
            this.chainStorage = new JSONObject();
        }

        return this.chainStorage;
    }

    @Nullable
    public final Context getContext(){
        return  contextWeakReference == null ? null : contextWeakReference.get();
    }

    public final void setAbilityEngine(AKAbilityEngine abilityEngine) {
        this.abilityEngineWeakReference = new WeakReference<>(abilityEngine);
    }

    public final void setContext(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
    }
}
