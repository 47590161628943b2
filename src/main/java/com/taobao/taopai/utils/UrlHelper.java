/*
 * Chooses the page URL opened after recording from the scene and return type, and reads the last
 * battery broadcast.
 */
package com.taobao.taopai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.util.OrangeUtil;

public final class UrlHelper {

    public static String getPostRecordingPageUrl(String scene, ReturnType returnType) {
        String url = "";
        // Three fixed scenes go to the publish page and qnItem to the video-edit page, whatever
        // the remote flag or return type.
        if (!TextUtils.isEmpty(scene) && (scene.equals("qnWeitao") || scene.equals("qnMaterial") || scene.equals("qnShopAlbum"))) {
            url = "http://pages.example/capture/publish.html";
        } else if (!TextUtils.isEmpty(scene) && scene.equals("qnItem")) {
            url = "http://pages.example/capture/videoedit.html";
        } else {

            // Other scenes check the per-scene old-record flag: with EDIT it gives the edit page;
            // otherwise social scenes get the social preview and the rest the publish page.
            if (!TextUtils.isEmpty(scene)
                    && OrangeUtil.useOldRecord(scene)
                    && returnType == ReturnType.EDIT) {
                url = "http://pages.example/capture/videoedit.html";
            } else {
                if (!TextUtils.isEmpty(scene) && OrangeUtil.useOldRecord(scene)) {

                    if (TPConstants.isSocialScene(scene)) {
                        url = "http://pages.example/capture/social_preview.html";
                    } else {
                        url = "http://pages.example/capture/publish.html";
                    }
                } else {
                    // A null or empty scene, or a scene whose flag is off, lands here on the
                    // social preview page.
                    url = "http://pages.example/capture/social_preview.html";
                }
            }
        }
        return url;
    }

    public static Intent getBatteryIntentImmediately(Context context) {
        Intent intent = null;
        try {
            // With a null receiver nothing is registered; the call only returns the sticky battery
            // intent, and any failure leaves null for the caller.
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Throwable e) {
        }
        return intent;
    }

}
