package com.taobao.android.abilitykit;

/**
 * An ability of the kit: runs on its data in a runtime context, answers at once and, when it finishes later, through the
 * callback.
 */
public abstract class AKBaseAbility<C extends AKAbilityRuntimeContext> {
    public abstract AKAbilityExecuteResult execute(AKBaseAbilityData data, C context, AKIAbilityCallback callback);
}
