/*
 * Empty interface implemented by timing function types.
 */
package com.taobao.tixel.dom.animation;

public interface TimingFunction {
}
