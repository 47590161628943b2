package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.videomerge.VideoCompositorProxy;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.tixel.api.media.OnEventCallback;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Serves both as the publish-tracking transformer for a Single (holding a PublishTracker)
 * and as the compositor's export event callback (holding a VideoCompositorProxy).
 */
public final class PublishTrackingCallback implements Function, OnEventCallback {
    private final Object target;

    public PublishTrackingCallback(Object target) {
        this.target = target;
    }

    /**
     * In this role the target must be a VideoCompositorProxy and the second event argument must be
     * a String. Otherwise the casts throw.
     */
    @Override
    public final void onEvent(Object sender, Object outputPath) {
        VideoCompositorProxy.handleComplete((VideoCompositorProxy) this.target, (String) outputPath);
    }

    /**
     * In this role the target must be a PublishTracker and the argument a Single of the publish
     * result. Begin is tracked on subscribe, success with the content id, and failure on error.
     */
    @Override
    public final Object apply(Object upstream) {
        PublishTracker publishTracker = (PublishTracker) this.target;
        return ((Single) upstream).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                publishTracker.publishBegin();
            }
        }).doOnSuccess(result -> publishTracker.publishSuccess(((UnifiedPublishResult) result).contentId)).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                publishTracker.publishFailed(e);
            }
        });
    }
}
