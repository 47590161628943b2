// Stand-in for the ability engine's middleware hub type (com.alibaba.ability.middleware): the middlewares of a call.
package com.alibaba.ability.middleware;

import java.util.List;

public interface IMiddlewareHub {
    List<IAbilityMiddleware> getMiddlewares(String ability, String api);
}
