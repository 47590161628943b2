/*
 * Wraps one key-frame lookup, for a media path and position, as a Callable so it can run on an
 * executor. call() returns MediaMetadataSupport.getKeyFrame's result unchanged.
 */
package com.taobao.taopai.business.session;

import com.taobao.tixel.android.media.MediaMetadataSupport;

import java.util.concurrent.Callable;

public final class KeyFrameCallable implements Callable {

    public final String path;

    public final int position;

    public KeyFrameCallable(String path, int position) {
        this.path = path;
        this.position = position;
    }

    @Override
    public Object call() throws Exception {
        return MediaMetadataSupport.getKeyFrame(path, position, -1, 2);
    }
}
