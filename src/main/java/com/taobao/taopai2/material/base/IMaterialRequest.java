package com.taobao.taopai2.material.base;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * A request that MaterialModel sends: the bean's fields are its data.
 */
public interface IMaterialRequest {
    /** null asks the service every time. */
    MaterialRequestPolicy getRequestPolicy();

    boolean needLogin();

    /** null keeps the mtop default. */
    MethodEnum getMethod();

    String getAPI();

    /** How long a cached answer stays fresh, in seconds. */
    long getCacheTimeS();

    /** Name of the answer's cache file, or null for none. */
    String getCachePath();
}
