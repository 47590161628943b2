/*
 * An immutable x:y pair, set once in the constructor; the values are kept as given, and zero or
 * negative parts are not rejected.
 */
package com.taobao.taopai.business.image.external;

/**
 * A crop ratio, x:y.
 */
public final class AspectRatio {

    private final int aspectRatioX;
    private final int aspectRatioY;

    public AspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
