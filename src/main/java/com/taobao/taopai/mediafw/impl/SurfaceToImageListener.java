/*
 * Forwards each image-available callback from an ImageReader to the static SurfaceToImage handler
 * for the image object given at construction.
 */
package com.taobao.taopai.mediafw.impl;

import android.media.ImageReader;

public final class SurfaceToImageListener implements ImageReader.OnImageAvailableListener {

    private final SurfaceToImage image;

    public SurfaceToImageListener(SurfaceToImage image) {
        this.image = image;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        SurfaceToImage.handleImageAvailable(image);
    }
}
