// Stand-in for the ability engine's typed answer (com.alibaba.ability.result): data or an error.
package com.alibaba.ability.result;

public class Result<T, E> {
    private final T data;
    private final E error;

    public Result(T data, E error) {
        this.data = data;
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public E getError() {
        return error;
    }
}
