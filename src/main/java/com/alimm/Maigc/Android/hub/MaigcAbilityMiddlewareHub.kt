package com.alimm.Maigc.Android.hub

import com.alibaba.ability.middleware.IAbilityMiddleware
import com.alibaba.ability.middleware.IMiddlewareHub

/**
 * The app's middlewares around ability calls: it adds none, so each call goes straight to its ability.
 */
class MaigcAbilityMiddlewareHub : IMiddlewareHub {
    override fun getMiddlewares(ability: String, api: String): List<IAbilityMiddleware> = emptyList()
}
