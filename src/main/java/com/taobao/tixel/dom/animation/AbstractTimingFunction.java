/*
 * Serializable base for TimingFunction types, adding no members.
 */
package com.taobao.tixel.dom.animation;

import java.io.Serializable;

public abstract class AbstractTimingFunction implements TimingFunction, Serializable {
}
