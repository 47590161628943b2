package com.taobao.tixel.api.media;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;

/**
 * Observes still-image capture: first the description of the images to come, then each image.
 */
public abstract class ImageCaptureObserver {
    /**
     * Notifies when the image descriptor is known or it changes.
     */
    public abstract void onImageConfigured(@NonNull ImageDescription description);

    /**
     * Notifies when the image is captured.
     */
    public abstract void onImageCaptured(@NonNull TimedImage capture);
}
