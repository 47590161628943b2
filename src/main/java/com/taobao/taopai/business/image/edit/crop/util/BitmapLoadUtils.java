/*
 * Writes bitmaps to files as JPEG or PNG, and applies a Matrix to a bitmap while falling back
 * instead of throwing on common failures. Every save overload leads to the four-argument
 * saveBitmapToFile, with a quality of 90 where none is given. That method uses close to release
 * the stream on every path.
 */
package com.taobao.taopai.business.image.edit.crop.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapLoadUtils {

    private static final String TAG = "BitmapLoadUtils";

    /**
     * A String path with an explicit quality always writes JPEG.
     */
    public static boolean saveBitmapToFile(Bitmap mViewBitmap, String out, int quality) {
        return saveBitmapToFile(mViewBitmap, new File(out), false,quality);
    }
    public static boolean saveBitmapToFile(Bitmap mViewBitmap, String out, boolean isPNG) {
        return saveBitmapToFile(mViewBitmap, new File(out), isPNG);
    }

    public static boolean saveBitmapToFile(Bitmap mViewBitmap, File out, boolean isPNG) {
        return saveBitmapToFile(mViewBitmap, out, isPNG, 90);
    }

    /**
     * Returns true once compress and flush finish without an exception; a missing directory or a
     * write error is logged and gives false. Quality goes straight to compress, which ignores it
     * for PNG.
     */
    public static boolean saveBitmapToFile(Bitmap mViewBitmap, File out, boolean isPNG, int quality) {
        FileOutputStream fos = null;
        boolean toReturn = false;
        try {
            fos = new FileOutputStream(out);
            mViewBitmap.compress(isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    quality, fos);
            fos.flush();
            toReturn = true;
        } catch (FileNotFoundException e) {
            TLog.loge("Taopai", "TpLog", "saveBitmapToFile Fail, not found, " + e.getMessage());
        } catch (IOException e) {
            TLog.loge("Taopai", "TpLog", "saveBitmapToFile Fail , " + e.getMessage());
        } finally {
            close(fos);
        }
        return toReturn;
    }

    @NonNull
    public static Bitmap transformBitmap(@NonNull Bitmap bitmap, @NonNull Matrix transformMatrix) {
        Bitmap nonNullBitmap = bitmap;
        try {
            Bitmap transformedBitmap = Bitmap
                    .createBitmap(nonNullBitmap, 0, 0, nonNullBitmap.getWidth(), nonNullBitmap.getHeight(), transformMatrix, true);
            // If the result matches the input in size, config and pixels, as with an identity
            // matrix, the input is kept; otherwise the new bitmap is returned.
            if (!nonNullBitmap.sameAs(transformedBitmap)) {
                nonNullBitmap = transformedBitmap;
            }
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "transformBitmap: ",e);
        }
        return nonNullBitmap;
    }


    /**
     * A null argument does nothing and a failing close is swallowed, so this can run in finally
     * blocks without replacing an earlier error.
     */
    public static void close(@Nullable Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
