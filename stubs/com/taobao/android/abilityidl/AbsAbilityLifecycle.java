// Stand-in for the ability interface library's base (com.taobao.android.abilityidl): the base class of a typed ability.
package com.taobao.android.abilityidl;

public abstract class AbsAbilityLifecycle {
}
