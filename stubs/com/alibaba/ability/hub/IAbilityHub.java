// Stand-in for the ability engine's hub type (com.alibaba.ability.hub): the host's abilities, by name.
package com.alibaba.ability.hub;

import com.alibaba.ability.IAbility;

public interface IAbilityHub {
    /** The ability of this name, or null when the host has none. */
    IAbility getAbility(String name);
}
