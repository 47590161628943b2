/*
 * Keeps an ImageReader under a reference count, so it closes only once its owner and every image
 * taken from it have released it. Each acquired image holds one extra reference and drops it on
 * release.
 */
package com.taobao.taopai.android.media;

import android.media.Image;
import android.media.ImageReader;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;

public final class SharedImageReader extends AtomicRefCounted<ImageReader> {
    public SharedImageReader(ImageReader reader) {
        super(reader, (referenceCounted, flags) -> ((ImageReader) referenceCounted.get()).close());
    }

    public final TimedImage<Image> acquireNextImage() {
        Image image = get().acquireNextImage();
        if (image == null) {
            return null;
        }
        image.getTimestamp();
        TimedImage<Image> timedImage = new TimedImage<>(image, (referenceCounted, flags) -> {
            // Release the underlying Image
            ((Image) referenceCounted.get()).close();
            // Drop the reader reference taken when the image was acquired
            release();
        });
        // Taken after the null check, so a missing image leaves the count as it was.
        addRef();
        return timedImage;
    }
}
