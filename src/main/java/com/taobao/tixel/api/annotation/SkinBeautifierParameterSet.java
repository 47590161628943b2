/*
 * Indexes the two skin-beautifier factors, whiten at 0 and smooth at 1, restricting annotated ints
 * to these values; source retention drops it after compilation.
 */
package com.taobao.tixel.api.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SkinBeautifierParameterSet.WHITEN_FACTOR, SkinBeautifierParameterSet.SMOOTH_FACTOR})
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface SkinBeautifierParameterSet {
    int WHITEN_FACTOR = 0;
    int SMOOTH_FACTOR = 1;

}
