/*
 * Handles a successful cover upload by reporting it to the publish tracker and passing the cover
 * URL to the optional upload callback.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.module.upload.UploadObservables.UploadCallback;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;

import io.reactivex.functions.Consumer;

public final class PosterSuccessConsumer implements Consumer<ShareVideoInfo> {
    private final UploadCallback callback;
    private final ShareVideoInfo info;

    public PosterSuccessConsumer(ShareVideoInfo shareVideoInfo, UploadCallback uploadCallback) {
        this.info = shareVideoInfo;
        this.callback = uploadCallback;
    }

    /**
     * The emitted value is ignored. Tracking and the callback both read the info given at
     * construction, so its cover URL must already be set when this runs.
     */
    public void accept(ShareVideoInfo shareVideoInfo) {
        PublishModuleTracker.TRACKER.onPosterUploadSuccess(this.info);
        UploadCallback uploadCallback = this.callback;
        if (uploadCallback != null) {
            uploadCallback.onCoverUploadCompleted(this.info.coverUrl);
        }
    }
}
