package com.taobao.tixel.dom.impl;

import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.taobao.tixel.dom.graphics.SolidColor;
import com.taobao.tixel.dom.v1.canvas.Paint2D;

final public class DocumentSupport {

    /**
     * @param paint the painter
     * @return the solid color, or 0 if the paint is not a solid color
     */
    @ColorInt
    public static int getSolidColor(Paint2D paint) {
        if (paint instanceof SolidColor) {
            return ((SolidColor) paint).getColor();
        } else {
            // A null paint also lands here. Color.TRANSPARENT is 0, so the result cannot be told
            // apart from a solid, fully transparent color.
            return Color.TRANSPARENT;
        }
    }
}
