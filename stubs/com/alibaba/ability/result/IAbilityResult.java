// Stand-in for the ability engine's result marker (com.alibaba.ability.result): a bean an ability hands back.
package com.alibaba.ability.result;

public interface IAbilityResult {
}
