package com.taobao.taopai.business.module.upload;

/**
 * The addresses of an upload that UploadService broadcasts: the video and its optional cover.
 */
public final class PrepublishDTO {

    public static final class Builder {
        String mVideoUrl;
        String mVideoCoverUrl;

        public Builder setVideoUrl(String videoUrl) {
            this.mVideoUrl = videoUrl;
            return this;
        }

        public Builder setVideoCoverUrl(String videoCoverUrl) {
            this.mVideoCoverUrl = videoCoverUrl;
            return this;
        }
    }
}
