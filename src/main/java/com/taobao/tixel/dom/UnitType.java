/*
 * Integer codes zero to five naming unit kinds; zero is TYPE_NULL.
 */
package com.taobao.tixel.dom;

public @interface UnitType {
    int TYPE_NULL = 0;
    int TYPE_PIXEL = 1;
    int TYPE_COORD_UNORM = 2;
    int TYPE_DEGREE = 3;
    int TYPE_VIEWPORT_WIDTH_UNORM = 4;
    int TYPE_VIEWPORT_HEIGHT_UNORM = 5;
}
