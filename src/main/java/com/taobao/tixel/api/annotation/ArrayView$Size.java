/*
 * Limits annotated ints to indexes into a two-element size array, width at 0 and height at 1,
 * checked only at compile time.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ArrayView$Size.WIDTH, ArrayView$Size.HEIGHT})
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface ArrayView$Size {
    int WIDTH = 0, HEIGHT = 1;
}
