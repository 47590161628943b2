/*
 * An empty interface that declares no methods.
 */
package com.taobao.taopai.common;

public interface ITPImageAdapter {
}
