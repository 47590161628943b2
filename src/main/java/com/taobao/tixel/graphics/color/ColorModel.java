/*
 * Integer codes for a ColorDescription's colour model; NativeDraw2D passes them to native code and
 * uses UNSPECIFIED when no description is given.
 */
package com.taobao.tixel.graphics.color;

public @interface ColorModel {
    int COLOR_MODEL_RGB = 0;
    int COLOR_MODEL_BT709 = 1;
    int COLOR_MODEL_UNSPECIFIED = 2;
    int COLOR_MODEL_RESERVED = 3;
    int COLOR_MODEL_FCC = 4;
    int COLOR_MODEL_BT470BG = 5;
    int COLOR_MODEL_SMPTE170M = 6;
    int COLOR_MODEL_SMPTE240M = 7;
    int COLOR_MODEL_YCGCO = 8;
    int COLOR_MODEL_BT2020_NCL = 9;
    int COLOR_MODEL_BT2020_CL = 10;
}
