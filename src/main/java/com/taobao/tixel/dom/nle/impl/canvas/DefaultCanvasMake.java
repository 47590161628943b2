/*
 * A CanvasMake implementation with no state and only a no-argument constructor.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import com.taobao.tixel.dom.v1.canvas.CanvasMake;

public final class DefaultCanvasMake implements CanvasMake {
    public DefaultCanvasMake() {
    }
}
