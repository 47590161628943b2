package com.taobao.taopai.ref;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a reference-counted value whose reference passes to the receiver, which must release it.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface PassRef {
}
