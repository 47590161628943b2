/*
 * Static helpers that turn TaopaiParams into the picker's media-type codes and check platform
 * levels. getMediaType is the base: it matches the mediaType string exactly against known
 * spellings and falls back to the Pissarro config's multiple flag when the string is not
 * recognized. getMediaPickSourceMediaType remaps its result. Each SDK check requires both the
 * application's targetSdkVersion and the running device to reach the level.
 */
package com.taobao.taopai.business.image.album.loader;

import android.os.Build;
import android.text.TextUtils;

import com.taobao.tao.Globals;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.util.OrangeUtil;

public final class AlbumUtils {

    // 1 = image, 2 = video, 3 = all
    public static int getMediaType(TaopaiParams params){
        // Null params default to images without consulting the config.
        if(params == null){
            return 1;
        }
        if (TextUtils.equals(params.mediaType, "photo") || TextUtils.equals(params.mediaType, "image")){
            return 1;
        }else if (TextUtils.equals(params.mediaType, "video")){
            return 2;
        }else if (TextUtils.equals(params.mediaType, "photo|video")
                || TextUtils.equals(params.mediaType, "image|video")
                || TextUtils.equals(params.mediaType, "video|image")
                || TextUtils.equals(params.mediaType, "video|photo")
                || TextUtils.equals(params.mediaType, "all")){
            return 3;
        }
        // Unrecognized strings, including a null mediaType, give all media when multiple selection
        // is configured and images otherwise; for example "gif" with multiple off yields 1.
        if (Pissarro.instance().getConfig().isMultiple()) {
            return 3;
        } else {
            return 1;
        }
    }

    public static boolean isSingeSelectImage(TaopaiParams params) {
        // True only for the upgraded gallery UI, single selection and an explicit photo or image
        // type; unlike getMediaType, null params or an unknown string give false here.
        return OrangeUtil.isGalleryUIUpgrade()
                && !(Pissarro.instance().getConfig().isMultiple())
                && (params != null && (TextUtils.equals(params.mediaType, "photo")
                || TextUtils.equals(params.mediaType, "image")));
    }

    /**
     * 是否是 29 的版本
     */
    public static boolean isTargetSdkAbove29() {
        // Returns false while the application global is not yet set.
        return Globals.getApplication() != null && Globals.getApplication().getApplicationInfo().targetSdkVersion >= 29
                && Build.VERSION.SDK_INT >= 29;
    }

    /**
     * 是否是 33 的版本
     */
    public static boolean isTargetSdkAbove33() {
        return Globals.getApplication() != null && Globals.getApplication().getApplicationInfo().targetSdkVersion >= 33
                && Build.VERSION.SDK_INT >= 33;
    }

    public static int getMediaPickSourceMediaType(TaopaiParams taopaiParams) {
        int mediaType = AlbumUtils.getMediaType(taopaiParams);
        // Keeps 1 and 2 unchanged and maps the all-media code 3 to 0.
        if (mediaType == 1){
            return 1;
        }else if (mediaType == 2){
            return 2;
        }else {
            return 0;
        }


    }
}
