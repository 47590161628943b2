package com.taobao.tixel.api.media.task;

import android.net.Uri;

import java.io.File;

/**
 * One clip of a join task: the source, the time range [startTimeMs, endTimeMs) to take, the crop
 * rectangle (x, y, destWidth, destHeight) in a video of videoWidth x videoHeight, the output size
 * (0 keeps the crop size) and the file the clip is written to.
 */
public class MediaClipCreateInfo {
    public final Uri uri;
    public final long startTimeMs;
    public final long endTimeMs;
    public int index;
    public int videoWidth;
    public int videoHeight;
    public int x;
    public int y;
    public int destWidth;
    public int destHeight;
    public int outWidth;
    public int outHeight;
    public File outputPath;

    public MediaClipCreateInfo(Uri uri, long startTimeMs, long endTimeMs) {
        this.uri = uri;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }
}
