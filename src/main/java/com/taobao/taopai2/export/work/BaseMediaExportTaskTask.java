package com.taobao.taopai2.export.work;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai2.export.ITpMediaExportListener;

import io.reactivex.disposables.Disposable;

/**
 * One export of a local file, run by {@link TpMediaExportTaskManager}, which it tells when it is done.
 */
abstract class BaseMediaExportTaskTask {
    protected Context mContext;
    protected String mOriginPath;
    protected String mBizCode;
    protected String mBizLine;
    protected String mBizScene;
    /** Bytes; 0 or less: the default. */
    protected int mMaxUploadSize;
    /** The longest output side wanted, 1080 and up allows 1080p. */
    protected int mOutputMaxResolution;
    protected ITpMediaExportListener mExportListener;
    protected TpMediaExportTaskManager mTaskListener;
    /** The upload now running. */
    protected Disposable mCurrentTask;
    protected volatile boolean mIsCancel;
    protected boolean mIsHadRetry;

    public abstract void export();

    public abstract void cancel();

    /** Without a context, a file or a listener nothing can be exported. */
    protected boolean isParamsInValid() {
        return mContext == null || TextUtils.isEmpty(mOriginPath) || mExportListener == null;
    }
}
