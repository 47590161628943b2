/*
 * Crops screenshots to the record screen's aspect ratio. isCropNeeded compares an image's width
 * and height with the ratio chosen by a ratio type code. getCropBitmap cuts a bitmap to that ratio
 * from its top-left corner and recycles the source.
 */
package com.taobao.taopai.business.record.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.taobao.taopai.business.util.SizeUtils;
import com.taobao.taopai.media.TimedImage;

public final class SocialRecordVideoHelper {
    public static final String BROADCAST_ACTION_OPEN_CAMERA_ERROR = "CameraController.BROADCAST_ACTION_OPEN_CAMERA_ERROR";
    public static final String BROADCAST_ACTION_RECORD_PERMISSION_CHANGE = "RECORD_PERMISSION_CHANGE";
    public static final String TYPE_OPEN_CAMERA_ERROR_TYPE = "CameraController.TYPE_OPEN_CAMERA_ERROR_TYPE";

     /**
      * The crop keeps the full outputWidth, and its height comes from the ratio type. Type 1 uses
      * outputHeight, 2 gives a square, 4 gives 16:9 and 8 gives 3:4. With outputWidth 720, type 8
      * gives 960 and type 4 gives 405.
      */
     static Bitmap getCropBitmap(int outputWidth, int outputHeight, int ratioType,  Bitmap bitmap) {
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = outputWidth;
        if (ratioType != 1) {
            if (ratioType != 2) {
                if (ratioType != 4) {
                    if (ratioType == 8) {
                        rect.bottom = (int) (((float) outputWidth) * 4.0f / 3.0f);
                    }
                } else {
                    rect.bottom = (int) (((float) outputWidth) * 9.0f / 16.0f);
                }
            } else {
                rect.bottom = outputWidth;
            }
        } else {
            rect.bottom = outputHeight;
        }
        // The crop height is capped at the source height to keep the crop inside the bitmap. For
        // example, 960 on a 900-high bitmap becomes 900. Width is not capped, so outputWidth must
        // not exceed the bitmap width.
        int height = bitmap.getHeight();
        if (rect.bottom > height) {
            rect.bottom = height;
        }
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, rect.right, rect.bottom, null, false);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return createBitmap;
    }

     static boolean isCropNeeded( TimedImage<?> timedImage, int ratioType) {
        float f;
        int width;
        int height;
        // For orientation codes 5 to 8, width and height are swapped before the ratio check.
        if (timedImage.getOrientation() == 5 || timedImage.getOrientation() == 6 || timedImage.getOrientation() == 7 || timedImage.getOrientation() == 8) {
            width = timedImage.getHeight();
            height = timedImage.getWidth();
        } else {
            width = timedImage.getWidth();
            height = timedImage.getHeight();
        }
        // Type 1 compares against 0.5625 (9:16), 2 against 1.0, 4 against 16:9 and 8 against 0.75.
        // Any other type compares against 0. The result is true when SizeUtils.isSameRatio reports
        // no match.
        if (ratioType != 1) {
            if (ratioType != 2) {
                if (ratioType != 4) {
                    if (ratioType != 8) {
                        f = 0.0f;
                        return !SizeUtils.isSameRatio(new int[]{width, height}, f);
                    }
                    f = 0.75f;
                    return !SizeUtils.isSameRatio(new int[]{width, height}, f);
                }
                f = 1.7777778f;
                return !SizeUtils.isSameRatio(new int[]{width, height}, f);
            }
            f = 1.0f;
            return !SizeUtils.isSameRatio(new int[]{width, height}, f);
        }
        f = 0.5625f;
        return !SizeUtils.isSameRatio(new int[]{width, height}, f);
    }
}
