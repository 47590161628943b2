/*
 * Holds a thumbnail request's inputs: a source path and a size limit that defaults to 0.
 */
package com.taobao.tixel.api.android;

public final class ThumbnailRequest {
    public String path;
    public int sizeLimit = 0;
}
