/*
 * Turns a failure into a user-facing message: the throwable is reduced to a unified error code and
 * a platform sub-code, a string resource is chosen from the unified code, and both codes are
 * passed as format arguments to that string.
 */
package com.taobao.taopai.ui;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.tracking.ExceptionSupport;

/**
 * 定制化异常到 错误携带参数的转换错误提示信息的映射
 */
public final class FailureMapper {

    @NonNull
    public static String getFailureMessage(
            @NonNull Context context,
            @NonNull Throwable throwable,
            @StringRes int defaultMessageResid) {
        int errCode = ExceptionSupport.toUnifiedErrorCode(throwable);
        int subCode = ExceptionSupport.getPlatformErrorCode(throwable);
        int resId = defaultMessageResid;
        Resources resources = context.getResources();
        // Only the storage code and the missing-media code get their own strings; any other code,
        // including an unknown one, keeps the caller's default resource.
        switch (errCode) {
            //存储类问题
            case 50001:
                resId = R.string.taopai_failure_no_space;
                break;
            // 媒体文件不存在
            case 50003:
                resId = R.string.taopai_failure_not_found;
                break;
        }
        return resources.getString(resId, errCode, subCode);
    }

}
