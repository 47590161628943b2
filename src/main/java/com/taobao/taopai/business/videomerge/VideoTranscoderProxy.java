/*
 * Wraps a transcoder made by SessionBootstrap and forwards its progress, completion and errors to
 * an IExportCallBack. start stores the session client and output file that onComplete later reads,
 * then starts the transcoder. cancel has no effect before start.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;

final class VideoTranscoderProxy implements DefaultMediaTranscoder.Callback {

    private final Context mContext;

    private final IExportCallBack mCallBack;

    private DefaultMediaTranscoder mTranscoder;

    private SessionClient mSessionClient;

    private File mOutputFile;

    VideoTranscoderProxy(Context context, IExportCallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    final void cancel() {
        // Before start there is no transcoder, so this does nothing.
        if (null != mTranscoder) {
            mTranscoder.cancel();
        }
    }

    @Override
    public void onComplete(DefaultMediaTranscoder mediaTranscoder) {
        if (null != mSessionClient) {
            // The output is added to the media store on a background pool without waiting, so the
            // callback may get the path before that finishes.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                TPFileUtils.createVideoInMediaStore(mContext, mOutputFile);
            });
        }
        mCallBack.onComplete(mOutputFile.getAbsolutePath());
    }

    final void start(SessionBootstrap sessionBootstrap, SessionClient sessionClient, File outputFile, boolean hasBgm, int startTime) {
        mSessionClient = sessionClient;
        mOutputFile = outputFile;
        // A positive startTime selects the overload that takes it; zero or negative uses the one
        // without it.
        if (startTime > 0) {
            mTranscoder = sessionBootstrap.createExportTranscoder(sessionClient, outputFile, this, (mediaTranscoder, what, extra) -> {
                // Only the extra value reaches the callback as progress; what is ignored.
                mCallBack.onProgress(extra);
            }, startTime);
        } else {
            mTranscoder = sessionBootstrap.createExportTranscoder(sessionClient, outputFile, this, (mediaTranscoder, what, extra) -> {
                mCallBack.onProgress(extra);
            });
        }
        mTranscoder.start();
    }

    @Override
    public void onError(DefaultMediaTranscoder mediaTranscoder, MediaPipelineException e) {
        mCallBack.onError(e);
    }
}
