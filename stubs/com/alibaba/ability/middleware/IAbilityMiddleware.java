// Stand-in for the ability engine's middleware (com.alibaba.ability.middleware): runs before a call and may answer in its place.
package com.alibaba.ability.middleware;

import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.result.ExecuteResult;

import java.util.Map;

public interface IAbilityMiddleware {
    /** Null lets the call go on; a result stops it and is the call's answer. */
    ExecuteResult before(String ability, String api, IAbilityContext context, Map<String, Object> params);
}
