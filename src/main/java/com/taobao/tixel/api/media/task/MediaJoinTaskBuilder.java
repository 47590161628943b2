package com.taobao.tixel.api.media.task;

import android.content.Context;

import com.taobao.tixel.api.media.OnProgressCallback;

import io.reactivex.Single;

/**
 * Builds a task that cuts, crops and joins clips: add the clips, then toSingle runs it and gives
 * the finished task.
 */
public abstract class MediaJoinTaskBuilder {
    public abstract void add(MediaClipCreateInfo info);

    public abstract MediaJoinTaskBuilder setContext(Context context);

    public abstract Single<MediaJoinCreateInfo> toSingle(OnProgressCallback<Object> progressCallback) throws Exception;
}
