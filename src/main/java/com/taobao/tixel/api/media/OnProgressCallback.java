package com.taobao.tixel.api.media;

/**
 * Receives the progress of a media task: the task, the stage (level) the progress is of, and the
 * progress itself.
 */
public interface OnProgressCallback<T> {
    void onProgress(T sender, int level, float progress);
}
