/*
 * Chooses an activity's requested orientation: when the OrangeUtil switch is on and TBDeviceUtils
 * reports a foldable or a tablet, TBAutoSize sets it; otherwise the activity is locked to
 * portrait.
 */
package com.taobao.taopai2.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.taobao.android.autosize.TBAutoSize;
import com.taobao.android.autosize.TBDeviceUtils;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.util.OrangeUtil;

/**
 * @description 淘拍 autosize helper
 */
public final class TpAutoSizeHelper {

    /**
     * set activity screen orientation
     * @param activity api activity instance
     */
    public static void setOrientation(Activity activity) {
        boolean enable = OrangeUtil.isEnableFoldDeviceAdapt();
        if(enable && (TBDeviceUtils.isFoldDevice(activity)|| TBDeviceUtils.isTablet(activity))) {
            TLog.loge("Taopai", "TpLog","fold device autoSetRequestedOrientation");
            TBAutoSize.autoSetRequestedOrientation(activity);
        } else {
            TLog.loge("Taopai", "TpLog","normal device PORTRAIT");
            // This branch also covers foldables and tablets whenever the switch is off.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
