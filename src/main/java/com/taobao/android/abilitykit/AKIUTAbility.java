/*
 * Empty marker interface; AKAbilityGlobalCenter keeps one instance as its UT tracker.
 */
package com.taobao.android.abilitykit;

public interface AKIUTAbility {
}
