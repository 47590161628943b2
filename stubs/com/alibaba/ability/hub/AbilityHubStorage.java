// Stand-in for the ability engine's hub holder (com.alibaba.ability.hub): the hub that the host registers at start.
package com.alibaba.ability.hub;

public final class AbilityHubStorage {
    public static volatile IAbilityHub abilityHub;

    private AbilityHubStorage() {
    }
}
