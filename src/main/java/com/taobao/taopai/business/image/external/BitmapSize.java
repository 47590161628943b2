/*
 * An immutable pixel size, set once in the constructor and stored as given, with no check on zero
 * or negative values.
 */
package com.taobao.taopai.business.image.external;

/**
 * A bitmap's width and height in pixels.
 */
public final class BitmapSize {

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
