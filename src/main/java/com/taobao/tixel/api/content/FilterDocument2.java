package com.taobao.tixel.api.content;

/**
 * A colour filter material described by a config file in its directory.
 */
public interface FilterDocument2 {
}
