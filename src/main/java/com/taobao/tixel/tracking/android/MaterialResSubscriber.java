/*
 * Adapts a stored fetcher to RxJava's ObservableOnSubscribe. On each subscription it casts the
 * fetcher to MaterialResFetcher and passes it and the emitter to a static method of that class. A
 * fetcher of another type fails at subscribe time, not at construction.
 */
package com.taobao.tixel.tracking.android;

import com.taobao.taopai2.material.business.res.MaterialResFetcher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class MaterialResSubscriber implements ObservableOnSubscribe {
   public final Object fetcher;

   public MaterialResSubscriber(Object fetcher) {
      this.fetcher = fetcher;
   }

   @Override
   public final void subscribe(ObservableEmitter emitter) {
      MaterialResFetcher.$r8$lambda$yWRkqnIocvcWCFIyhQTRgt1cl2A((MaterialResFetcher) this.fetcher, emitter);
   }
}
