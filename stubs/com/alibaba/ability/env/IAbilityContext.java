// Stand-in for the ability engine's call context (com.alibaba.ability.env): the environment of one call.
package com.alibaba.ability.env;

public interface IAbilityContext {
    AbilityEnv getAbilityEnv();
}
