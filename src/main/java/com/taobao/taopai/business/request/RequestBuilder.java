/*
 * Builds one mtop request and bridges it to RxJava. The constructor stores the payload as JSON
 * request data, fluent setters set the API, version, HTTP method and ecode and session flags, and
 * toSingle wraps this object in Single.create. On subscription it builds a RemoteBusiness,
 * registers itself as the listener and starts the request. Success emits the parsed body, both
 * error callbacks fail with DataServiceException, and disposal cancels the request. Setters must
 * be called before subscribing, because the request is built at that moment.
 */
package com.taobao.taopai.business.request;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Cancellable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class RequestBuilder<A, R> implements SingleOnSubscribe<Response<R>>, IRemoteBaseListener, Cancellable {
    private final MtopRequest request = new MtopRequest();
    private final Class<? extends Response<R>> responseType;
    /**
     * emitter and business are per-subscription state that each subscribe overwrites, so one
     * builder serves one active subscription at a time.
     */
    private SingleEmitter<Response<R>> emitter;
    private RemoteBusiness business;
    private MethodEnum method;

    public RequestBuilder(A payload, Class<? extends Response<R>> responseType) {
        this.responseType = responseType;
        request.setData(JSON.toJSONString(payload));
    }

    public RequestBuilder<A, R> setTarget(String api, String version) {
        request.setApiName(api);
        request.setVersion(version);
        return this;
    }

    @Override
    public void subscribe(SingleEmitter<Response<R>> emitter) throws Exception {
        this.emitter = emitter;
        // Disposing the Single then calls cancel, which stops the running RemoteBusiness request.
        emitter.setCancellable(this);
        business = RemoteBusiness.build(request);
        if (method != null) {
            business.mtopProp.method = method;
        }
        business.registeListener(this);
        // responseType tells the mtop layer which class to parse the body into; onSuccess receives
        // that object as baseOutDo.
        business.startRequest(responseType);
    }

    @Override
    public void cancel() throws Exception {
        business.cancelRequest();
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new DataServiceException(mtopResponse));
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // The unchecked cast holds because the body was parsed into responseType, a Response<R>
        // subclass.
        emitter.onSuccess((Response<R>)baseOutDo);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        emitter.onError(new DataServiceException(mtopResponse));
    }

    /**
     * Each subscription to the returned Single runs subscribe again and sends a new request.
     */
    public Single<Response<R>> toSingle() {
        return Single.create(this);
    }

    public RequestBuilder<A, R> useMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<A, R> withECode() {
        request.setNeedEcode(true);
        return this;
    }

    public RequestBuilder<A, R> withSession() {
        request.setNeedSession(true);
        return this;
    }

    public RequestBuilder<A, R> withoutECode() {
        request.setNeedEcode(false);
        return this;
    }

    public RequestBuilder<A, R> withoutSession() {
        request.setNeedSession(false);
        return this;
    }
}
