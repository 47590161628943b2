/*
 * Adapts one stored object to two callback interfaces and passes each call to a static handler,
 * with target cast to the type that handler takes. So target must be an OnUIClickCallback when
 * used as a click listener, and a ShareVideoCoverActivity when used for thumbnail progress, or the
 * cast throws ClassCastException.
 */
package com.alimm.Maigc.Android.login

import android.content.Context
import android.graphics.Bitmap

import com.alimm.Pelvitia.Android.login.OnUIClickCallback
import com.alimm.Pelvitia.Android.login.OneKeyLogin
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.taobao.taopai.business.ShareVideoCoverActivity
import com.taobao.tixel.api.android.TimelineThumbnailer

/* synthetic */ class OneKeyLoginLambda0(val target: Any) : AuthUIControlClickListener,
    TimelineThumbnailer.OnProgressCallback {
    /* synthetic */ override fun onClick(str: String?, context: Context?, str2: String?) {
        OneKeyLogin.onUIClick(target as OnUIClickCallback, str, str2)
    }

    /* synthetic */ override fun onProgress(timelineThumbnailer: TimelineThumbnailer?, i: Int, bitmap: Bitmap?) {
        ShareVideoCoverActivity.setThumbnailBitmap(target as ShareVideoCoverActivity, i, bitmap)
    }
}
