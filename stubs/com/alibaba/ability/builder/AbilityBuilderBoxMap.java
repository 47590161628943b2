// Stand-in for the ability engine's builder boxes (com.alibaba.ability.builder): the registered maps of ability builders.
package com.alibaba.ability.builder;

import com.alibaba.ability.IAbility;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AbilityBuilderBoxMap {
    private static final Map<String, Class<? extends IAbilityMapBuilder>> BOXES = new LinkedHashMap<>();

    private AbilityBuilderBoxMap() {
    }

    public static synchronized void putMapBuilder(String boxName, Class<? extends IAbilityMapBuilder> mapBuilder) {
        BOXES.put(boxName, mapBuilder);
    }

    /** Builds the ability of this name from the first box that holds it; null when none does. */
    public static synchronized IAbility build(String abilityName) {
        for (Class<? extends IAbilityMapBuilder> box : BOXES.values()) {
            try {
                IAbilityBuilder builder = box.getDeclaredConstructor().newInstance().getBuilders().get(abilityName);
                if (builder != null) {
                    return builder.build();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ability box " + box.getName() + " cannot be made", e);
            }
        }
        return null;
    }
}
