// Stand-in for the ability engine's wrapper base (com.alibaba.ability): turns a call by api name into a typed call on the ability.
package com.alibaba.ability;

public abstract class AbsAbilityWrapper<T> implements IAbility {
    private final T abilityImpl;

    public AbsAbilityWrapper(T abilityImpl) {
        this.abilityImpl = abilityImpl;
    }

    public T getAbilityImpl() {
        return abilityImpl;
    }
}
