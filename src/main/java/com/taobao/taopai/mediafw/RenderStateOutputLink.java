/*
 * Marker interface that declares no methods.
 */
package com.taobao.taopai.mediafw;

public interface RenderStateOutputLink {
}
