/*
 * Base of the material requests: execute() tries the cache first and falls back to the network. On
 * a successful network answer, the data object is stored as JSON in the cache file, while errors
 * are only logged here. Subclasses supply the cache path, the parsing, the network call and the
 * cancelling.
 */
package com.taobao.taopai.material.request.base;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taopai.material.listener.IRequestFailListener;
import com.taobao.taopai.material.utils.file.FileUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * One request of the material centre. execute() answers from the cache file when the params allow
 * it and the file holds an answer; else requestNet() asks the service. A successful answer's data is
 * written to the cache file. Subclasses report to their listener.
 */
public abstract class BaseMaterialBusiness<T> implements IRemoteBaseListener {
    private static final String TAG = "MaterialBusiness";

    private final BaseMaterialParams mBaseParams;
    protected final IRequestFailListener mFailListener;

    public BaseMaterialBusiness(BaseMaterialParams params, IRequestFailListener listener) {
        mBaseParams = params;
        mFailListener = listener;
    }

    public void execute() {
        String path = getCacheFilePath();
        // The cache is read only when the params allow it and a path is given; a missing file, or
        // text that parses to null, falls through to the network.
        if (mBaseParams.isUseCache() && path != null) {
            String cached = FileUtil.readString(path);
            T data = cached == null ? null : parseCacheData(cached);
            if (data != null) {
                handleCacheLoaded(data);
                return;
            }
        }
        requestNet();
    }

    public abstract void cancel();

    public abstract void requestNet();

    protected abstract void handleCacheLoaded(T data);

    protected abstract String getUtRequestKey();

    protected abstract String getCacheFilePath();

    protected abstract T parseCacheData(String cacheData);

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        String path = getCacheFilePath();
        // The answer is stored only when there is both a path and a data object, so a later
        // execute with the cache on reads this answer back.
        if (path != null && baseOutDo != null && baseOutDo.getData() != null) {
            FileUtil.writeString(path, JSON.toJSONString(baseOutDo.getData()));
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Only logs, tagged with the subclass's request key.
        TLog.loge(TAG, getUtRequestKey() + " error " + mtopResponse);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        TLog.loge(TAG, getUtRequestKey() + " system error " + mtopResponse);
    }
}
