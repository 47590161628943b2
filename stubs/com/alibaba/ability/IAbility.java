// Stand-in for the ability engine's ability type (com.alibaba.ability): runs one api of an ability.
package com.alibaba.ability;

import com.alibaba.ability.callback.AbilityCallback;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

public interface IAbility {
    /** Answers at once with a result, or with null when the answer comes later through the callback. */
    ExecuteResult execute(String api, IAbilityContext context, Map<String, Object> params, AbilityCallback callback);
}
