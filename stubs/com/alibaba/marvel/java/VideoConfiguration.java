// Stand-in for the marvel engine's video output settings (com.alibaba.marvel.java).
package com.alibaba.marvel.java;

public final class VideoConfiguration {
    public final int fps;
    public final int bps;
    public final int width;
    public final int height;
    public final boolean useSoftwareCodec;
    public final VideoEncodeFormat format;

    VideoConfiguration(Builder builder) {
        this.fps = builder.fps;
        this.bps = builder.bps;
        this.width = builder.width;
        this.height = builder.height;
        this.useSoftwareCodec = builder.useSoftwareCodec;
        this.format = builder.format;
    }

    public static final class Builder {
        private int fps;
        private int bps;
        private int width;
        private int height;
        private boolean useSoftwareCodec;
        private VideoEncodeFormat format = VideoEncodeFormat.H264;

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setBps(int bps) {
            this.bps = bps;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setUseSoftWareCodec(boolean useSoftwareCodec) {
            this.useSoftwareCodec = useSoftwareCodec;
            return this;
        }

        public Builder setVideoEncodeFormat(VideoEncodeFormat format) {
            this.format = format;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
