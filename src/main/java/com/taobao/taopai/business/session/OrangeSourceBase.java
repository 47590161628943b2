/*
 * Reads string settings from the Orange configuration under the fixed "taopai" namespace, shaped
 * as a Function so it can serve as a SessionConfiguration source.
 */
package com.taobao.taopai.business.session;

import com.taobao.orange.OrangeConfig;
import com.taobao.tixel.api.function.Function;

final class OrangeSourceBase implements Function<String, String> {
    public static final String DEFAULT_NAMESPACE = "taopai";
    private final String namespace = DEFAULT_NAMESPACE;
    private final com.taobao.orange.OrangeConfig config = com.taobao.orange.OrangeConfig.getInstance();

    public OrangeSourceBase() {
    }

    @Override
    public final String apply(String key) {
        // Missing keys yield null.
        return this.config.getConfig(this.namespace, key, (String) null);
    }
}
