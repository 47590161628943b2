/*
 * Turns YUV_420_888 camera images into upright bitmaps: the three planes are packed into one NV21
 * array, NV21ToBitmap turns that array into a bitmap, and a matrix chosen from the EXIF
 * orientation is applied in a copy.
 */
package com.taobao.taopai.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Turns camera images into upright bitmaps; orientations are EXIF orientation values.
 */
public final class ImageUtil {

    /** The matrix that brings an image of the given EXIF orientation upright. */
    public static Matrix getOptimizeDegreeMx(int orientation, int width, int height) {
        Matrix m = new Matrix();
        // Rotations and flips are about the origin; Bitmap.createBitmap with a matrix moves the
        // transformed bounds to the new bitmap's corner, so no translation is needed. An unknown
        // value leaves the identity matrix.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                m.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                m.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                m.setRotate(90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                m.setRotate(-90);
                m.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.setRotate(-90);
                break;
            default:
                break;
        }
        return m;
    }

    /** A YUV_420_888 camera image as an upright bitmap. */
    public static Bitmap imageToBitmap(Image image, int orientation) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = toNV21(image);
        Bitmap bitmap = new NV21ToBitmap((Context) null).nv21ToBitmap(nv21, width, height);
        // A normal orientation and a failed decode both skip the second copy.
        if (orientation == ExifInterface.ORIENTATION_NORMAL || bitmap == null) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                getOptimizeDegreeMx(orientation, bitmap.getWidth(), bitmap.getHeight()), true);
    }

    private static byte[] toNV21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Full-size luma plus one V and U pair per 2x2 block: a 640x480 image needs 307200 +
        // 153600 = 460800 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, out, 0, 1);
        // NV21 interleaves V then U at half resolution
        copyPlane(planes[2], width / 2, height / 2, out, width * height, 2);
        // U lands one byte after each V, and both use step 2 so the two planes interleave.
        copyPlane(planes[1], width / 2, height / 2, out, width * height + 1, 2);
        return out;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row and pixel strides let a plane be padded or interleaved; a position at or
                // past the buffer's limit is skipped and its output byte stays zero.
                int index = y * rowStride + x * pixelStride;
                if (index < buffer.limit()) {
                    out[offset + (y * width + x) * step] = buffer.get(index);
                }
            }
        }
    }
}
