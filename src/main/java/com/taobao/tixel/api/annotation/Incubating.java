/*
 * Marker annotation recorded in class files but not visible at runtime, and shown in generated
 * documentation.
 */
package com.taobao.tixel.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Incubating {
}
