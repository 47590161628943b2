/*
 * Element subtype for two-dimensional drawing, adding no methods.
 */
package com.taobao.tixel.dom.graphics;

import com.taobao.tixel.dom.Element;

public interface Drawing2D extends Element {
}
