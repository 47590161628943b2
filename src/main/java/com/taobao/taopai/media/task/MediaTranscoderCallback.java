package com.taobao.taopai.media.task;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.tixel.api.media.task.MediaJoinCreateInfo;

import io.reactivex.SingleEmitter;

/**
 * Ends a transcoding task: closes the transcoder and completes the emitter with the task's info,
 * or with the pipeline's error.
 */
final class MediaTranscoderCallback implements DefaultMediaTranscoder.Callback {

    private final SingleEmitter<MediaJoinCreateInfo> emitter;
    private final MediaJoinCreateInfo info;

    MediaTranscoderCallback(SingleEmitter<MediaJoinCreateInfo> emitter, MediaJoinCreateInfo info) {
        this.emitter = emitter;
        this.info = info;
    }

    @Override
    public void onComplete(DefaultMediaTranscoder transcoder) {
        transcoder.close();
        emitter.onSuccess(info);
    }

    @Override
    public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException error) {
        transcoder.close();
        emitter.onError(error);
    }
}
