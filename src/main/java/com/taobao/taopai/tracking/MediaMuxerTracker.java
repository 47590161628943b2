package com.taobao.taopai.tracking;

import android.media.MediaFormat;

/**
 * Told by the muxer when it starts, stops and writes a sample. Implemented by the export and
 * import trackers.
 */
public interface MediaMuxerTracker {

    void onStart();

    void onStop();

    void onWriteMediaSimple(MediaFormat mediaFormat);
}
