/*
 * Ends the current activity with its result, handing the intent data back to the page that started
 * the route; a null activity is skipped.
 */
package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * 将页面关闭后返回结果数据给发起路由的页面
 */
public final class PopAllRouterTransaction extends RouterTransaction {

    public PopAllRouterTransaction() {
    }

    @Override
    public final void execute(int requestCode, int resultCode, Intent data, Activity activity) {
        if (null != activity) {
            // The code is always RESULT_OK, whatever resultCode was passed in, so the caller sees
            // success even when the incoming result was a cancel.
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }
}
