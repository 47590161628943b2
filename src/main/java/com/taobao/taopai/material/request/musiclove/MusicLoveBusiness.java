/*
 * Sends a single like-music request and reports the outcome to an IMusicLoveListener. The
 * constructor turns caching off on the params, and the cache hooks match this by returning null or
 * doing nothing. requestNet copies the params into a MusicLoveRequest, builds a RemoteBusiness
 * registered with this object and starts it. That RemoteBusiness then calls onSuccess, onError or
 * onSystemError, and each forwards the result to the listener. cancel only has an effect after
 * requestNet has stored the RemoteBusiness.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopai.material.request.base.BaseMaterialBusiness;
import com.taobao.taopai.material.request.base.MaterialErrorHandler;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 喜欢音乐
 **/
public class MusicLoveBusiness extends BaseMaterialBusiness<Object> {
    private static final String TAG = "MusicLove";

    private MusicLoveParams mParams;
    private IMusicLoveListener mListener;
    /**
     * Set only by requestNet, so it stays null until then and cancel does nothing before the
     * request starts.
     */
    private RemoteBusiness mRemoteBusiness;

    public MusicLoveBusiness(final MusicLoveParams params, final IMusicLoveListener listener) {
        super(params, listener);
        mParams = params;
        mListener = listener;
        // Caching is disabled for this request; getCacheFilePath and parseCacheData return null
        // and handleCacheLoaded does nothing.
        params.setUseCache(false);

    }

    @Override
    public void cancel() {
        if (null != mRemoteBusiness) {
            mRemoteBusiness.cancelRequest();
        }
    }

    @Override
    public void onError(final int i, final MtopResponse mtopResponse, final Object o) {
        super.onError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(mListener, mtopResponse, "error_response_null");
    }

    @Override
    public void onSuccess(final int i, final MtopResponse mtopResponse, final BaseOutDo baseOutDo,
                          final Object o) {
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        // The checks run in order: with no listener there is nothing to report, a null response
        // fails with success_response_null and an empty message, and only a MusicLoveResponse body
        // counts as success.
        if (null == mListener) {
            return;
        }

        if (null == mtopResponse) {
            mListener.onFail("success_response_null", "");
            return;
        }

        if (baseOutDo instanceof MusicLoveResponse) {   //目前只需判断是否为MusicLoveResponse类，暂不作处理
            mListener.onSuccess();
        } else {
            // Any other body, including null, fails with the server's return code and the full
            // response text as the message.
            mListener.onFail(mtopResponse.getRetCode(), "success data == null," + mtopResponse.toString());
        }
    }

    @Override
    public void onSystemError(final int i, final MtopResponse mtopResponse, final Object o) {
        super.onSystemError(i, mtopResponse, o);
        MaterialErrorHandler.handleError(mListener, mtopResponse, "system_error_response_null");
    }

    @Override
    public void requestNet() {
        final MusicLoveRequest request = new MusicLoveRequest();
        request.setBizLine(mParams.getBizLine());
        request.setBizScene(mParams.getBizScene());
        request.setClientVer(mParams.getClientVersion());
        request.setId(mParams.getId());
        // The int vendor type from the params widens to the request's long field without loss.
        request.setVendorType(mParams.getVendorType());
        mRemoteBusiness = RemoteBusiness.build(request);
        // The listener is registered before startRequest so that the callbacks reach this object.
        mRemoteBusiness.registeListener(this);
        mRemoteBusiness.startRequest(MusicLoveResponse.class);
    }

    @Override
    protected void handleCacheLoaded(final Object o) {

    }

    @Override
    protected String getUtRequestKey() {
        return "music_love";
    }

    @Override
    protected String getCacheFilePath() {
        return null;
    }

    @Override
    protected Object parseCacheData(final String cacheData) {
        return null;
    }
}
