/*
 * Has only the shared BLACK instance, because the constructor is private; getColor returns its
 * fixed value.
 */
package com.taobao.tixel.dom.variable;

final public class ColorVariable extends Variable {
    public static final ColorVariable BLACK = new ColorVariable();
    private int color = 0xFF000000;

    private ColorVariable() {

    }

    public final int getColor() {
        return color;
    }
}
