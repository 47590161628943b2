/*
 * Copies the file id, video URL, poster URL and content id from a unified publish result into the
 * shared video info. It returns that same instance, so one object carries all of them downstream.
 */
package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import io.reactivex.functions.Function;

public final class PublishResultFunction implements Function<UnifiedPublishResult, ShareVideoInfo> {
    private final ShareVideoInfo info;

    @Override
    public ShareVideoInfo apply(UnifiedPublishResult unifiedPublishResult) throws Exception {
        this.info.fileId = unifiedPublishResult.videoFileId;
        this.info.fileUrl = unifiedPublishResult.videoUrl;
        // Overwrites any cover URL set earlier with the poster image URL from the publish result.
        this.info.coverUrl = unifiedPublishResult.posterImageUrl;
        this.info.videoId = unifiedPublishResult.contentId;
        return this.info;
    }

    public PublishResultFunction(ShareVideoInfo shareVideoInfo) {
        this.info = shareVideoInfo;
    }
}
