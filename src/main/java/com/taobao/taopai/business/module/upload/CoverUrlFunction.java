/*
 * Stores the uploaded file's URL from a finished upload task as the cover URL of the shared video
 * info, then emits that same object.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.uploader.export.ITaskResult;

import io.reactivex.functions.Function;

public final class CoverUrlFunction implements Function<ITaskResult, ShareVideoInfo> {
    private final ShareVideoInfo info;

    public CoverUrlFunction(ShareVideoInfo shareVideoInfo) {
        this.info = shareVideoInfo;
    }

    public ShareVideoInfo apply(ITaskResult taskResult) throws Exception {
        // This changes the instance given at construction, so every holder of that object sees the
        // new cover URL.
        this.info.coverUrl = taskResult.getFileUrl();
        return this.info;
    }
}
