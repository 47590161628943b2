/*
 * Describes one file for the uploader: its business type, file path, file type, and a tracking id
 * sent as meta info. Instances are built through Builder, usually from the newImage or newVideo
 * factories, which preset the file type.
 */
package com.taobao.taopai.business.module.upload;

import com.uploader.export.IUploaderTask;

import java.util.HashMap;
import java.util.Map;

public final class UploaderTask implements IUploaderTask{
    public static final int UPLOADER_PAUSE = -1;
    public static final int UPLOADER_RESUME = -2;

    private final String bizType;
    private final String filePath;
    private final String fileType;
    private final String trackId;

    /**
     * The track id is fixed here. A jpg task built at millisecond 12345 gets
     * "TP_Upload_jpg_12345", so two tasks of one type built in the same millisecond share an id.
     */
    UploaderTask(Builder builder) {
        this.bizType = builder.bizType;
        this.filePath = builder.filePath;
        this.fileType = builder.fileType;
        this.trackId = "TP_Upload_" + fileType +"_"+ System.currentTimeMillis();
    }

    /**
     * Image tasks come with a preset business type.
     */
    public static Builder newImage() {
        Builder builder = new Builder();
        builder.bizType = "m_tb_svideo_preimg";
        builder.fileType = "jpg";
        return builder;
    }

    /**
     * Video tasks keep a null business type unless setBizType is called.
     */
    public static Builder newVideo() {
        Builder builder = new Builder();
        builder.fileType = "mp4";
        return builder;
    }

    public static final class Builder {
        /**
         * These fields are package-private and fileType has no setter, so a Builder created
         * directly leaves it null and the track id then contains "null".
         */
        String bizType;
        String filePath;
        String fileType;

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploaderTask get() {
            return new UploaderTask(this);
        }
    }

    public static final String FILE_TYPE_VIDEO_MP4 = "mp4";
    public static final String FILE_TYPE_IMAGE_JPG = "jpg";

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getFileType() {
        return fileType;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        // Builds a new map on each call, holding only the track id.
        Map<String,String> metaInfo = new HashMap<>();
        metaInfo.put("trackId", trackId);
        return metaInfo;
    }

    @Override
    public String toString() {
        return "UploaderTask{" +
                "bizType='" + bizType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", trackId='" + trackId + '\'' +
                '}';
    }
}
