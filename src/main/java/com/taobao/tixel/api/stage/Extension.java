package com.taobao.tixel.api.stage;

/**
 * A part that plugs into a compositor; Compositor.getExtension finds it by its class.
 */
public interface Extension {
}
