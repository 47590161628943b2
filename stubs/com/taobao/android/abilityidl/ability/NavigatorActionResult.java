// Stand-in for the ability interface library's navigator result (com.taobao.android.abilityidl.ability).
package com.taobao.android.abilityidl.ability;

import com.alibaba.ability.result.IAbilityResult;

public class NavigatorActionResult implements IAbilityResult {
    public boolean result;
}
