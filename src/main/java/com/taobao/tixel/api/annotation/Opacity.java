/*
 * Marks float values as opacities limited to 0 through 1, checked only at compile time.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.FloatRange;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@FloatRange(from = 0, to = 1)
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Opacity {
}
