/*
 * Indexes a four-int rectangle array: x at 0, y at 1, width at 2, height at 3.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ArrayRect.X, ArrayRect.Y, ArrayRect.WIDTH, ArrayRect.HEIGHT})
@Retention(RetentionPolicy.SOURCE)
public @interface ArrayRect {
    int X = 0;
    int Y = 1;
    int WIDTH = 2;
    int HEIGHT = 3;

    // LENGTH sizes the array and is left out of the IntDef, since 4 is not a valid index.
    int LENGTH = 4;
}
