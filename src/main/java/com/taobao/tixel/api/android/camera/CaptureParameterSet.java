/*
 * Names integer capture parameters, JPEG quality as 0 and maximum preview frame rate as 1, with
 * IntegerKey limiting annotated ints to these two.
 */
package com.taobao.tixel.api.android.camera;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CaptureParameterSet {

    @Retention(RetentionPolicy.CLASS)
    @IntDef({KEY_JPEG_QUALITY, KEY_MAX_PREVIEW_FPS})
    @interface IntegerKey {
    }

    int KEY_JPEG_QUALITY = 0;
    int KEY_MAX_PREVIEW_FPS = 1;

    boolean setInteger();
}
