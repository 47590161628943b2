/*
 * Mutable holder for image width, height, orientation (default 1) and preview surface rotation.
 */
package com.taobao.taopai.media;

public final class ImageDescription {
    public int width;
    public int height;
    public int orientation = 1;
    public int previewSurfaceRotation;
}
