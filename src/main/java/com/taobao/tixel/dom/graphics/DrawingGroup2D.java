/*
 * Subtype of Drawing2D that declares no extra methods.
 */
package com.taobao.tixel.dom.graphics;

public interface DrawingGroup2D extends Drawing2D {

}
