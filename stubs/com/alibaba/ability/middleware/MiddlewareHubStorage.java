// Stand-in for the ability engine's middleware hub holder (com.alibaba.ability.middleware): the hub the host registers.
package com.alibaba.ability.middleware;

public final class MiddlewareHubStorage {
    public static volatile IMiddlewareHub middlewareHub;

    private MiddlewareHubStorage() {
    }
}
