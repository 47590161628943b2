package com.taobao.android.abilitykit;

/**
 * Receives how an ability finished, together with its result.
 */
public interface AKIAbilityCallback {
    /**
     * Ability执行完成回调处理
     * @param finishType 完成方式
     * @param result 返回值 {@link AKAbilityExecuteResult}
     */
    void callback(String finishType, AKAbilityExecuteResult result);
}
