package com.taobao.taopai2.export.work;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.tixel.io.IOUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * How an image is made small enough to upload: fewer pixels, then a lower JPEG quality.
 */
final class TpImageCompressStrategy {
    private static final int MIN_QUALITY = 10;

    private TpImageCompressStrategy() {
    }

    /** The smallest power of two that brings both sides within the wanted ones. */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (width / inSampleSize > reqWidth || height / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    static boolean saveBitmapToFile(Bitmap bitmap, File file, boolean isPng) {
        return save(bitmap, file, isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
    }

    /**
     * Writes the bitmap as JPEG to target, lowering the quality until the file is at most maxSize bytes.
     * False when the bitmap is missing or no quality fits.
     */
    static boolean compressImageQuality(Context context, int maxSize, String originPath, Bitmap bitmap, File target) {
        if (bitmap == null) {
            return false;
        }
        for (int quality = 90; quality >= MIN_QUALITY; quality -= 10) {
            if (save(bitmap, target, Bitmap.CompressFormat.JPEG, quality) && target.length() <= maxSize) {
                return true;
            }
        }
        return false;
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        } finally {
            IOUtil.safeClose(out);
        }
    }
}
