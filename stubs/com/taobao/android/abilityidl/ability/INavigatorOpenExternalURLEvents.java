// Stand-in for the ability interface library's navigator listener (com.taobao.android.abilityidl.ability).
package com.taobao.android.abilityidl.ability;

import com.taobao.android.abilityidl.callback.IAbilityCallback;

public interface INavigatorOpenExternalURLEvents extends IAbilityCallback {
}
