package com.taobao.android.abilitykit;

/**
 * What an ability answers: its data, of the type the result's kind says.
 */
public class AKAbilityExecuteResult<T> {
    private final T data;

    public AKAbilityExecuteResult(T data) {
        this.data = data;
    }

    public final T getData() {
        return data;
    }
}
