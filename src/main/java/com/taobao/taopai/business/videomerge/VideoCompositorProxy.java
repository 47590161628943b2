/*
 * Runs one composition export for a session and passes its progress, completion and errors on to
 * an IExportCallBack. start creates the exporter, points its callbacks at the static handle
 * methods with this proxy, sets the output file and starts it. cancel can stop it later. On
 * completion the output is also registered in the media store on a pooled thread.
 */
package com.taobao.taopai.business.videomerge;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.media.CompositionExporter;

import java.io.File;

public final class VideoCompositorProxy {
    private CompositionExporter mCompositionExporter;
    private Context mContext;
    private SessionClient mSessionClient;
    private final IExportCallBack mCallBack;

    public VideoCompositorProxy(Context context, IExportCallBack iExportCallBack) {
        mContext = context;
        mCallBack = iExportCallBack;
    }

    public final void start(
        SessionBootstrap sessionBootstrap,
        SessionClient sessionClient,
        File file,
        boolean hadOptConfig,
        int maxBitrate) {
        mSessionClient = sessionClient;
        // A positive bit rate cap takes priority; otherwise the exporter is created from the
        // optimize flag alone.
        if (maxBitrate > 0) {
            mCompositionExporter = sessionBootstrap.createExporter(sessionClient, maxBitrate);
        } else {
            mCompositionExporter = sessionBootstrap.createExporter(sessionClient, hadOptConfig);
        }
        mCompositionExporter.setShardMask();
        mCompositionExporter.setOnCompletionCallback((exporter, path) -> handleComplete(this, path));
        mCompositionExporter.setOnErrorCallback((exporter, throwable) -> handleError(this, throwable));
        mCompositionExporter.setOnProgressCallback((exporter, level, progress) -> handleProgress(this, level, progress));
        mCompositionExporter.setOutputPath(file);
        //开始转码
        mCompositionExporter.start();
    }

    /**
     * Only the message is kept; the original throwable's type and stack are not passed on.
     */
    public static void handleError(VideoCompositorProxy proxy, Throwable throwable) {
        proxy.mCallBack.onError(new RuntimeException(throwable.getMessage()));
    }

    public static void handleComplete(VideoCompositorProxy proxy, String outputPath) {
        if (proxy.mSessionClient != null) {
            // Registration runs in the background and is not awaited, so onComplete may fire
            // before the file appears in the media store.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                File verticalVideoFile = new File(outputPath);
                //利用媒体中心，将视频信息放到Provider中
                TPFileUtils.createVideoInMediaStore(proxy.mContext, verticalVideoFile);
            });
        }
        proxy.mCallBack.onComplete(outputPath);
    }

    public static void handleProgress(VideoCompositorProxy proxy, int level, float progress) {
        // 进度回调，只取阶段0的进度
        if (level == 0) {
            // Stage 0 progress is scaled by the exporter's duration, so 5 over 10 reports 0.5. A
            // zero duration drops the update to avoid dividing by zero.
            float duration = proxy.mCompositionExporter.getDuration();
            if (Float.compare(duration, 0f) != 0) {
                //进度为0到1之间的数字
                proxy.mCallBack.onProgress(progress / duration);
            }
        }
    }

    public final void cancel() {
        // Calling cancel before start does nothing.
        if (mCompositionExporter != null) {
            mCompositionExporter.cancel();
        }
    }
}
