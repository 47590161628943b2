/*
 * Marker for a closable media pipeline; it declares nothing beyond close.
 */
package com.taobao.taopai.mediafw;

import java.io.Closeable;

public interface MediaPipeline extends Closeable {
}
