/*
 * Empty capture-device type whose only contract is Closeable, so it can be closed and used in
 * try-with-resources.
 */
package com.taobao.tixel.api.android.media;

import java.io.Closeable;

public interface AudioCaptureDevice extends Closeable {

}
