/*
 * Paint2D that reports a single color as a packed @ColorInt value.
 */
package com.taobao.tixel.dom.graphics;

import androidx.annotation.ColorInt;

import com.taobao.tixel.dom.v1.canvas.Paint2D;

public interface SolidColor extends Paint2D {
	@ColorInt
	int getColor();
}
