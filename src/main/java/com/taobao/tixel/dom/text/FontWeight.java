/*
 * An annotation for int font weights that limits them to 100 through 900, with NORMAL and BOLD as
 * other names for 400 and 700.
 */
package com.taobao.tixel.dom.text;

import androidx.annotation.IntRange;

@IntRange(from = FontWeight.WEIGHT_100, to = FontWeight.WEIGHT_900)
public @interface FontWeight {
    int WEIGHT_100 = 100;
    int WEIGHT_400 = 400;
    int WEIGHT_700 = 700;
    int WEIGHT_900 = 900;

    int NORMAL = 400;
    int BOLD = 700;
}
