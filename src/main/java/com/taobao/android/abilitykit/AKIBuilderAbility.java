package com.taobao.android.abilitykit;

/**
 * Ability构建
 */
public interface AKIBuilderAbility<T> {
    /**
     * 解析构建
     * @return 构建的Ability对象
     */
    AKBaseAbility build();
}
