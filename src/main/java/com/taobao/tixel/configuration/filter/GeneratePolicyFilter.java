/*
 * Combines several string lookup functions into one: apply asks each source in turn and returns
 * the first non-null answer, or null if every source declines.
 */
package com.taobao.tixel.configuration.filter;

import com.taobao.tixel.api.function.Function;

/**
 * 所有的过滤如果不满足，都必须返回null，表示不处理
 */
public final class GeneratePolicyFilter implements Function {
    private final Function<String, String>[] mSourceList;

    public GeneratePolicyFilter(Function<String, String>... sources) {
        this.mSourceList = sources;
    }

    @Override
    public final Object apply(Object input) {
        String key = (String) input;

        // Varargs order sets priority, so an earlier source wins. With no sources the loop is
        // skipped and null is returned; a non-String input throws ClassCastException at the cast.
        for (Function<String, String> src : mSourceList) {
            Object object = src.apply(key);
            if (null == object) {
                continue;
            }
            return object;
        }
        return null;
    }
}
