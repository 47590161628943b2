/*
 * Handles a failed cover upload. It reports the error and the video info to the publish tracker,
 * then forwards the error to the upload callback if one was supplied.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.module.upload.UploadObservables.UploadCallback;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;

import io.reactivex.functions.Consumer;

public final class PosterErrorConsumer implements Consumer<Throwable> {
    private final UploadCallback callback;
    private final ShareVideoInfo info;
    private final String coverPath;

    public PosterErrorConsumer(ShareVideoInfo shareVideoInfo, String coverPath, UploadCallback uploadCallback) {
        this.info = shareVideoInfo;
        this.coverPath = coverPath;
        this.callback = uploadCallback;
    }

    public void accept(Throwable error) {
        PublishModuleTracker.TRACKER.onPosterUploadError(this.info, error);
        UploadCallback uploadCallback = this.callback;
        // The callback is optional. When it is null, only tracking happens, and the error is not
        // rethrown here.
        if (uploadCallback != null) {
            uploadCallback.onCoverError(error);
        }
    }
}
