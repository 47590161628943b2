/*
 * Documented annotation with no members; RetentionPolicy.SOURCE means it is discarded at compile
 * time.
 */
package com.taobao.tixel.content.image;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface ColorPaletteDescription$Origin {
}
