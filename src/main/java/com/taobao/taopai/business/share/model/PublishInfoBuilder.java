/*
 * Builds the ShareVideoInfo used for publishing. The constructor creates it with an empty tag list
 * and a random session id, initialize copies scenes, biz codes, paths, topic fields and URL
 * parameters from TaopaiParams and reads the video duration, and the setters fill in title,
 * description and poster. get returns the instance the builder holds, so setter calls made after
 * get still change that object.
 */
package com.taobao.taopai.business.share.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.media.android.MediaMetadataSupport;

import java.util.ArrayList;
import java.util.UUID;

/**
 * publish info builder
 */
public final class PublishInfoBuilder {
    private final ShareVideoInfo shareVideoInfo;

    public PublishInfoBuilder() {
        shareVideoInfo = new ShareVideoInfo();
        shareVideoInfo.mTags = new ArrayList<>();
        shareVideoInfo.session = UUID.randomUUID().toString();
    }

    public final PublishInfoBuilder initialize(TaopaiParams params) {
        shareVideoInfo.srcScene = params.srcScene;
        shareVideoInfo.bizScene = params.bizScene;
        shareVideoInfo.templateId = params.templateId;
        shareVideoInfo.mUploadCoverBizCode = params.imgBizCode;
        shareVideoInfo.mUploadVideoBizCode = params.bizCode;
        shareVideoInfo.mBizType = params.bizType;
        shareVideoInfo.contentBitCode = params.contentBizCode;
        shareVideoInfo.mLocalVideoPath = params.videoPath;
        shareVideoInfo.mLocalVideoCoverPath = params.coverImagePath;
        // Stays -1 when reading the duration throws.
        long duration = -1;
        try {
            duration = MediaMetadataSupport.getDurationMillis(params.videoPath);
        } catch (Exception e) {
            // duration stays unknown
        }
        // Converts milliseconds to whole seconds by truncation: 12345 ms gives 12, and the -1
        // fallback gives 0.
        shareVideoInfo.mDuration = (int) ((int) duration * 1.0 / 1000);
        shareVideoInfo.topicBizId = params.topicBizId;
        shareVideoInfo.topicBizType = params.topicBizType;
        shareVideoInfo.topicId = params.topicId;
        shareVideoInfo.activityId = params.activityId;
        shareVideoInfo.urlParams = params.getParameters();
        if (params.topicGoodsID != null) {
            // Goods ids become one comma-separated string; when they are null, itemIds stays
            // unset.
            shareVideoInfo.itemIds =  TextUtils.join(",", params.topicGoodsID);
        }
        return this;
    }

    public final ShareVideoInfo get() {
        return this.shareVideoInfo;
    }

    public final PublishInfoBuilder setTitle(@Nullable String title) {
        this.shareVideoInfo.mTitle = title;
        return this;
    }

    public final PublishInfoBuilder setDescription(@Nullable CharSequence description) {
        // The text is stored as a String; null stays null.
        this.shareVideoInfo.mContent = description != null ? description.toString() : null;
        return this;
    }

    /**
     * Replaces the cover path that initialize copied from coverImagePath.
     */
    public final PublishInfoBuilder setVideoPosterPath(String posterPath) {
        shareVideoInfo.mLocalVideoCoverPath = posterPath;
        return this;
    }
}
