/*
 * Holds the options for re-encoding one clip: input and output paths, time range, output size and
 * placement offset, audio and video bitrate, frame rate and codec. Values are gathered on the
 * nested Builder, whose fields start with defaults, and copied once by the package-private
 * constructor; the config itself has only getters. Audio bitrate and sample rate have no Builder
 * setters, so every built config carries 128000 and 44100.
 */
package com.taobao.taopai.business.media;

import com.alibaba.marvel.java.VideoEncodeFormat;

public final class VideoTransferConfig {

    private int audioBps;
    private int audioFrequency;
    /**
     * Passed with startTime to addMainClip as the clip's time range; the Builder's default is -1.
     */
    private long endTime;
    private int height;
    private String inputPath;
    /**
     * Same units as width and height; VideoTransferProxy divides them by the size and subtracts
     * 0.5 to get the clip anchor and position.
     */
    private int offsetX;
    private int offsetY;
    private String outPutPath;
    private VideoEncodeFormat outputVideoFormat;
    private long startTime;
    private int videoBps;
    private int videoFps;
    private int width;

    public static final class Builder {

        /**
         * Default output size is 720 by 1280 unless setWidth or setHeight is called.
         */
        private int width = 720;
        private int height = 1280;

        private String inputPath;
        private String outPutPath;
        private int audioBps = 128000;
        private int audioFrequency = 44100;
        /**
         * 15 * 1024 gives a default of 15360.
         */
        private int videoBps = 15*1024;
        private int videoFps = 24;
        private VideoEncodeFormat outputVideoFormat = VideoEncodeFormat.H264;

        private long startTime = 0L;
        /**
         * Start 0 and end -1 are the defaults passed to addMainClip when no range is set.
         */
        private long endTime = -1L;

        /**
         * Both default to 0, which the proxy turns into an anchor of -0.5 on each axis.
         */
        private int offsetX;
        private int offsetY;

        /**
         * Each call builds a new config from the Builder's current values.
         */
        public VideoTransferConfig build() {
            return new VideoTransferConfig(this);
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setOutPutPath(String outPutPath) {
            this.outPutPath = outPutPath;
            return this;
        }

        public Builder setOutputVideoFormat(VideoEncodeFormat outputVideoFormat) {
            this.outputVideoFormat = outputVideoFormat;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setVideoBps(int videoBps) {
            this.videoBps = videoBps;
            return this;
        }

        public Builder setVideoFps(int videoFps) {
            this.videoFps = videoFps;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Copies every Builder field, so later changes to the Builder don't alter an already built
     * config.
     */
    VideoTransferConfig(Builder builder) {
        this.height = builder.height;
        this.width = builder.width;
        this.inputPath = builder.inputPath;
        this.outPutPath = builder.outPutPath;
        this.outputVideoFormat = builder.outputVideoFormat;
        this.audioBps = builder.audioBps;
        this.audioFrequency = builder.audioFrequency;
        this.videoBps = builder.videoBps;
        this.videoFps = builder.videoFps;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
    }

    public int getAudioBps() {
        return this.audioBps;
    }

    public int getAudioFrequency() {
        return this.audioFrequency;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public int getHeight() {
        return this.height;
    }

    public String getInputPath() {
        return this.inputPath;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public String getOutPutPath() {
        return this.outPutPath;
    }

    public VideoEncodeFormat getOutputVideoFormat() {
        return this.outputVideoFormat;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getVideoBps() {
        return this.videoBps;
    }

    public int getVideoFps() {
        return this.videoFps;
    }

    public int getWidth() {
        return this.width;
    }
}
