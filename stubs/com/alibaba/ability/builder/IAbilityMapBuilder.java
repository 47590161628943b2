// Stand-in for the ability engine's builder map (com.alibaba.ability.builder): the builders of a box of abilities, by name.
package com.alibaba.ability.builder;

import java.util.Map;

public interface IAbilityMapBuilder {
    Map<String, IAbilityBuilder> getBuilders();
}
