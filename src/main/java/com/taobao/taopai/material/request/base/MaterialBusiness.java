/*
 * Sends one request and hands its parsed data to the onData callback. requestNet builds the
 * request from the API name, a fixed version "1.0" and the data object turned into JSON, registers
 * this object for the answer, and starts it with the Response type. An answer with data goes to
 * onData; an answer without data, an error or a system error goes to the fail listener. A cached
 * answer goes through parseCacheData and then to the same onData as an answer from the network.
 */
package com.taobao.taopai.material.request.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.business.request.Response;
import com.taobao.taopai.material.listener.IRequestFailListener;

import java.util.function.Consumer;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * A material request that sends data to api and hands the answer's data, parsed as type says, to
 * onData; failures go to the listener's onFail.
 */
public class MaterialBusiness<T> extends BaseMaterialBusiness<T> {
    private final String mApi;
    private final Object mData;
    private final Class<? extends Response<T>> mType;
    private final String mCacheFilePath;
    private final Consumer<T> mOnData;
    /**
     * Stays null until requestNet runs, so cancel does nothing before that.
     */
    private RemoteBusiness mRemoteBusiness;

    public MaterialBusiness(BaseMaterialParams params, IRequestFailListener listener, String api, Object data,
                            Class<? extends Response<T>> type, String cacheFilePath, Consumer<T> onData) {
        super(params, listener);
        mApi = api;
        mData = data;
        mType = type;
        mCacheFilePath = cacheFilePath;
        mOnData = onData;
    }

    @Override
    public void cancel() {
        if (mRemoteBusiness != null) {
            // Cancels only the most recent request, because each requestNet call replaces this
            // field.
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void requestNet() {
        MtopRequest request = new MtopRequest();
        request.setApiName(mApi);
        request.setVersion("1.0");
        request.setData(JSON.toJSONString(mData));
        mRemoteBusiness = RemoteBusiness.build(request);
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(mType);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        // A success without a body still counts as a failure, reported with the answer's ret code.
        if (baseOutDo == null || baseOutDo.getData() == null) {
            mFailListener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse);
        } else {
            mOnData.accept((T) baseOutDo.getData());
        }
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        super.onError(i, mtopResponse, o);
        // These codes are reported only when the answer itself is null; otherwise the answer's own
        // ret code and message are passed on.
        MaterialErrorHandler.handleError(mFailListener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(mFailListener, mtopResponse, "system_error_response_null");
    }

    @Override
    protected void handleCacheLoaded(T data) {
        mOnData.accept(data);
    }

    @Override
    protected String getUtRequestKey() {
        return mApi;
    }

    @Override
    protected String getCacheFilePath() {
        return mCacheFilePath;
    }

    @Override
    protected T parseCacheData(String cacheData) {
        Response<T> cached;
        try {
            // The cache holds only the data part, so it is wrapped to fit the Response type:
            // cached text [1,2] is parsed as {"data":[1,2]}. Text that is not valid JSON gives
            // null instead of an exception.
            cached = JSON.parseObject("{\"data\":" + cacheData + "}", mType);
        } catch (JSONException e) {
            return null;
        }
        return cached == null ? null : cached.data;
    }
}
