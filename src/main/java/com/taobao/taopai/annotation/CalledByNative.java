package com.taobao.taopai.annotation;

/**
 * Marks a method that native code calls, so that it is kept under its name.
 */
public @interface CalledByNative {
}
