package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

/**
 * 封装由于不同页面之间关闭页面时的事务，用于 onActivityResult 回调时的处理
 */
public abstract class RouterTransaction {

    /**
     * Starts false and nothing in this class sets it, so it changes only if a subclass does so.
     */
    protected boolean isFinished = false;

    /**
     * 事务执行后的业务逻辑
     *
     * @param requestCode requestCode from activity
     * @param resultCode  resultCode from activity
     * @param resultData  result-data from activity
     * @param activity    activity of onActivityResult
     */
    public abstract void execute(int requestCode, int resultCode, Intent resultData, Activity activity);

    /**
     * transaction 是否已经执行
     */
    public final boolean isFinished() {
        return isFinished;
    }
}
