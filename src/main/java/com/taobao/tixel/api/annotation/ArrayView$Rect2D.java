/*
 * Limits annotated ints to indexes into a rectangle array laid out as x, y, width and height at 0
 * to 3; source retention drops it after compilation.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        ArrayView$Rect2D.X, ArrayView$Rect2D.Y, ArrayView$Rect2D.WIDTH, ArrayView$Rect2D.HEIGHT
})
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface ArrayView$Rect2D {
    int X = 0, Y = 1, WIDTH = 2, HEIGHT = 3;
}
