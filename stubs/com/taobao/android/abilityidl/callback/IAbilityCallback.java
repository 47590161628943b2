// Stand-in for the ability interface library's callback (com.taobao.android.abilityidl.callback): the failure path of a typed call.
package com.taobao.android.abilityidl.callback;

import com.alibaba.ability.result.ErrorResult;

public interface IAbilityCallback {
    void onError(ErrorResult result);
}
