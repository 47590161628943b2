/*
 * Declares an empty interface, so a class can implement it without adding any method.
 */
package com.taobao.tixel.dom.v1.canvas;

public interface Path2D {
}
