// Stand-in for the marvel engine's audio output settings (com.alibaba.marvel.java).
package com.alibaba.marvel.java;

public final class AudioConfiguration {
    public enum ChannelType {
        CHANNEL_IN_MONO,
        CHANNEL_IN_STEREO
    }

    public final int bps;
    public final int frequency;
    public final ChannelType channel;

    AudioConfiguration(Builder builder) {
        this.bps = builder.bps;
        this.frequency = builder.frequency;
        this.channel = builder.channel;
    }

    public static final class Builder {
        private int bps;
        private int frequency;
        private ChannelType channel = ChannelType.CHANNEL_IN_STEREO;

        public Builder setBps(int bps) {
            this.bps = bps;
            return this;
        }

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setChannel(ChannelType channel) {
            this.channel = channel;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
