// Stand-in for the ability engine's builder (com.alibaba.ability.builder): makes an ability.
package com.alibaba.ability.builder;

import com.alibaba.ability.IAbility;

public interface IAbilityBuilder {
    IAbility build();
}
