// Stand-in for the avplayer SDK's video player (com.taobao.avplayer.TBHighPerformanceDWInstance): plays the
// local video in Android's VideoView; states: 0 idle, 1 playing, 2 paused.
package com.taobao.avplayer;

import android.app.Activity;
import android.widget.VideoView;

public class TBHighPerformanceDWInstance {
    private final VideoView mVideoView;
    private IDWVideoLifecycleListener mLifecycleListener;
    private int mState;

    TBHighPerformanceDWInstance(TBBuilder builder) {
        mVideoView = new VideoView(builder.activity);
        final boolean loop = builder.loop;
        final boolean mute = builder.mute;
        mVideoView.setOnPreparedListener(mp -> {
            mp.setLooping(loop);
            if (mute) {
                mp.setVolume(0f, 0f);
            }
        });
        mVideoView.setVideoPath(builder.source != null ? builder.source : builder.url);
    }

    public VideoView getView() {
        return mVideoView;
    }

    public void setVideoLifecycleListener(IDWVideoLifecycleListener listener) {
        mLifecycleListener = listener;
    }

    public void start() {
        playVideo();
    }

    public void playVideo() {
        mVideoView.start();
        mState = 1;
    }

    public void pauseVideo() {
        if (mState == 1) {
            mVideoView.pause();
            mState = 2;
        }
    }

    public int getVideoState() {
        return mState;
    }

    public void destroy() {
        mVideoView.stopPlayback();
        mState = 0;
    }

    public static class TBBuilder {
        final Activity activity;
        boolean loop;
        boolean mute;
        String source;
        String url;

        public TBBuilder(Activity activity) {
            this.activity = activity;
        }

        public TBBuilder setVideoLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public TBBuilder setVideoAspectRatio(DWAspectRatio ratio) {
            return this;
        }

        public TBBuilder setDWInstanceType(DWInstanceType type) {
            return this;
        }

        public TBBuilder setBackgroundVideo(boolean background) {
            return this;
        }

        public TBBuilder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public TBBuilder setVideoSource(String source) {
            this.source = source;
            return this;
        }

        public TBBuilder setVideoUrl(String url) {
            this.url = url;
            return this;
        }

        public TBBuilder setLocalVideo(boolean localVideo) {
            return this;
        }

        public TBBuilder setWidth(int width) {
            return this;
        }

        public TBBuilder setHeight(int height) {
            return this;
        }

        public TBHighPerformanceDWInstance create() {
            return new TBHighPerformanceDWInstance(this);
        }
    }
}
