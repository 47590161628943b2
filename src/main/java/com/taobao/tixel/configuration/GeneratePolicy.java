/*
 * Builds one SessionConfiguration from a GeneratePolicyFilter at construction and hands that same
 * instance back from every apply call, whatever map is passed in.
 */
package com.taobao.tixel.configuration;

import com.taobao.taopai.business.session.SessionConfiguration;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.configuration.filter.GeneratePolicyFilter;

import java.util.Map;

public final class GeneratePolicy implements Function {

    private SessionConfiguration config;

    public GeneratePolicy(GeneratePolicyFilter filter) {
        // Built once here, so every apply call shares this configuration object.
        config = new SessionConfiguration(filter);
    }

    @Override
    public final Object apply(Object input) {
        // Unchecked cast: a non-Map argument throws ClassCastException here.
        Map<Class<?>, Object> policy = (Map<Class<?>, Object>) input;

        return config;
    }
}
