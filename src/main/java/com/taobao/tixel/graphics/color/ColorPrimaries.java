/*
 * Integer codes for a ColorDescription's colour primaries; NativeDraw2D never reads this field, so
 * these codes do not reach native drawing.
 */
package com.taobao.tixel.graphics.color;

public @interface ColorPrimaries {
    int COLOR_PRIMARIES_RESERVED0 = 0;
    int COLOR_PRIMARIES_BT709 = 1;
    int COLOR_PRIMARIES_UNSPECIFIED = 2;
    int COLOR_PRIMARIES_RESERVED = 3;
    int COLOR_PRIMARIES_BT470M = 4;
    int COLOR_PRIMARIES_BT470BG = 5;
    int COLOR_PRIMARIES_SMPTE170M = 6;
    int COLOR_PRIMARIES_SMPTE240M = 7;
    int COLOR_PRIMARIES_FILM = 8;
    int COLOR_PRIMARIES_BT2020 = 9;
    int COLOR_PRIMARIES_SMPTEST428_1 = 10;
}
