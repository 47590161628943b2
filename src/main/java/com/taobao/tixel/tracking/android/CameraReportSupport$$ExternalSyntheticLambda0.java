/*
 * Forwards each call to a static method on another class and passes target cast to the type that
 * method expects: accept hands a video track and an error to DefaultCompositingPlayer, and
 * subscribe hands an emitter to MaterialResFetcher.
 */
package com.taobao.tixel.tracking.android;

import com.taobao.taopai.business.edit.DefaultCompositingPlayer;
import com.taobao.taopai2.material.business.res.MaterialResFetcher;
import com.taobao.tixel.dom.v1.VideoTrack;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiConsumer;

public final class CameraReportSupport$$ExternalSyntheticLambda0 implements BiConsumer, ObservableOnSubscribe {

    /**
     * Must be a DefaultCompositingPlayer for accept and a MaterialResFetcher for subscribe, or the
     * cast throws ClassCastException.
     */
    public final Object target;

    public CameraReportSupport$$ExternalSyntheticLambda0(Object target) {
        this.target = target;
    }

    @Override
    public final void accept(Object track, Object error) {
        DefaultCompositingPlayer.$r8$lambda$aaJUVYAWdqAxNInrD_UB2ms3UN8((DefaultCompositingPlayer) this.target,
                (VideoTrack) track, (Throwable) error);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        MaterialResFetcher.$r8$lambda$yWRkqnIocvcWCFIyhQTRgt1cl2A((MaterialResFetcher) this.target, emitter);
    }
}
