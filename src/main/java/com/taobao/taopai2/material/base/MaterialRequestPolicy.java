package com.taobao.taopai2.material.base;

public enum MaterialRequestPolicy {
    /** A cached answer younger than the request's cache time is used; else the service is asked. */
    CACHE_NET
}
