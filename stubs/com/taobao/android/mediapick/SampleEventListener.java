// Stand-in for the media pick library (com.taobao.android.mediapick): a pick listener with empty bodies.
package com.taobao.android.mediapick;

import com.taobao.android.mediapick.media.Media;

public class SampleEventListener implements IMediaPickClient.EventListener {
    @Override
    public void onMediaClicked(Media media, int position) {
    }

    @Override
    public void onMediaPicked(Media media, int position) {
    }

    @Override
    public void onMediaUnPicked(Media media, int position) {
    }
}
