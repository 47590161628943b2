/*
 * Reports the start of a cover upload to the publish tracker when the stream is subscribed. The
 * disposable is ignored, so nothing is cancelled here.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class PosterStartConsumer implements Consumer<Disposable> {
    private final ShareVideoInfo info;

    public PosterStartConsumer(ShareVideoInfo shareVideoInfo) {
        this.info = shareVideoInfo;
    }

    public void accept(Disposable disposable) {
        PublishModuleTracker.TRACKER.onPosterUploadStart(this.info);
    }
}
