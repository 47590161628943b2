/*
 * Bitmap processor that rotates a decoded bitmap by the angle Utils.readExifInterface reads for
 * the path it is given. One shared INSTANCE is exposed. An angle of zero, or any exception while
 * reading or rotating, returns the input bitmap unchanged.
 */
package com.taobao.taopai.business.image.preview;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.image.util.Utils;

/**
 * 根据图片 EXIF 中的角度旋转 Bitmap
 */
public final class TpRotateBitmapProcessor implements BitmapProcessor {

    public final static TpRotateBitmapProcessor INSTANCE = new TpRotateBitmapProcessor();
    @NonNull
    @Override
    public Bitmap process(@NonNull String s, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap bitmap) {
        try{
            int angle = Utils.readExifInterface(s);
            if(angle!=0){
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.setRotate(angle);
                // Rotating with a matrix swaps the output size for quarter turns, so a 400x300
                // bitmap at 90 degrees becomes 300x400; filtering smooths other angles.
                return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
            }
        }catch (Exception e){
            // Errors are only logged so image loading falls back to the unrotated bitmap.
            TLog.loge("Taopai","TpLog", "TpRotateBitmapProcessor error = " + e.getMessage());
        }
        return bitmap;
    }

    @NonNull
    @Override
    public String getId() {
        return "rotate";
    }
}
