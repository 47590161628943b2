/*
 * Holds a reference-counted image with the width, height and orientation copied from an
 * ImageDescription; the second configure adds an extra rotation to the orientation.
 */
package com.taobao.taopai.media;

import androidx.annotation.NonNull;

import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.tixel.graphics.OrientationSupport;

public final class
TimedImage<T> extends AtomicRefCounted<T> {

    private int orientation = 0;
    private int width;
    private int height;

    public
    TimedImage(T image, Recycler<T> recycler) {
        super(image, recycler);
    }

    public final void
    configure(@NonNull ImageDescription status)
    {
        this.orientation = status.orientation;
        this.width = status.width;
        this.height = status.height;
    }

    public final void
    configure(@NonNull ImageDescription status, int rotation)
    {
        // OrientationSupport.rotate combines the described orientation with the given rotation;
        // width and height are copied unchanged.
        this.orientation = OrientationSupport.rotate(status.orientation, rotation);
        this.width = status.width;
        this.height = status.height;
    }

    public final int getHeight() {
        return height;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final int getWidth() {
        return width;
    }
}
