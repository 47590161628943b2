package com.taobao.tixel.android.graphics;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Bitmap copies that the platform has no single call for.
 */
public final class BitmapNative {
    private BitmapNative() {
    }

    /**
     * Copies width x height RGBA pixels from a buffer whose rows are rowLength pixels long (padding
     * included) into the bitmap.
     */
    public static void copyPixelsFromBufferByLine(Bitmap bitmap, ByteBuffer buffer, int width, int height, int rowLength) {
        final int bytesPerPixel = 4;
        ByteBuffer src = buffer.duplicate();
        if (rowLength == width) {
            bitmap.copyPixelsFromBuffer(src);
            return;
        }
        ByteBuffer packed = ByteBuffer.allocate(width * height * bytesPerPixel);
        byte[] row = new byte[width * bytesPerPixel];
        int start = src.position();
        for (int y = 0; y < height; y++) {
            src.position(start + y * rowLength * bytesPerPixel);
            src.get(row);
            packed.put(row);
        }
        packed.rewind();
        bitmap.copyPixelsFromBuffer(packed);
    }
}
