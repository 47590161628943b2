/*
 * Memberless annotation kept only in source, not in class files.
 */
package com.taobao.taopai.business.image.edit.fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BottomMultipleBarFragment$Flag {
}
