package com.taobao.tixel.api.android;

/**
 * Declares no methods; it serves only as a common type.
 */
public interface Thumbnailer {

}
