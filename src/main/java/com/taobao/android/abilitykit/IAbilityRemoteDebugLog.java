package com.taobao.android.abilitykit;

/**
 * The remote debugging log that the global center holds for the abilities.
 */
public interface IAbilityRemoteDebugLog {
}
