// Stand-in for the ability interface library's navigator events (com.taobao.android.abilityidl.ability): the answer of open and close.
package com.taobao.android.abilityidl.ability;

import com.taobao.android.abilityidl.callback.IAbilityCallback;

public interface INavigatorActionEvents extends IAbilityCallback {
    void onResult(NavigatorActionResult result);
}
