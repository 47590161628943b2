// Stand-in for the ability engine's built-in ability map (com.alibaba.ability.abilityMap): the engine's own abilities are not
// here, so the box holds none; the app's abilities come from its hub.
package com.alibaba.ability.abilityMap;

import com.alibaba.ability.builder.IAbilityBuilder;
import com.alibaba.ability.builder.IAbilityMapBuilder;

import java.util.Collections;
import java.util.Map;

public final class AbilityStaticMap implements IAbilityMapBuilder {
    @Override
    public Map<String, IAbilityBuilder> getBuilders() {
        return Collections.emptyMap();
    }
}
