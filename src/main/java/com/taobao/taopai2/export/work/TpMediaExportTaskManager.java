package com.taobao.taopai2.export.work;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.taopai2.export.ITpMediaExportListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the exports of images and videos off the main thread, on a looper thread (uploads answer on the thread that
 * starts them), and keeps each until it is done.
 */
public final class TpMediaExportTaskManager {
    private static final TpMediaExportTaskManager sInstance = new TpMediaExportTaskManager();

    private HandlerThread mThread;
    private Handler mHandler;
    private final List<BaseMediaExportTaskTask> mTasks = new ArrayList<>();

    public static TpMediaExportTaskManager getInstance() {
        return sInstance;
    }

    /** Compresses the image where its size or sides exceed the limits, then uploads it. */
    public void exportImage(Context context, boolean isOrigin, String imagePath, int maxUploadSize, String bizLine,
                            String bizScene, String bizCode, ITpMediaExportListener listener) {
        TpImageExportTask task = new TpImageExportTask();
        task.setParams(context, isOrigin, imagePath, maxUploadSize, bizCode, listener);
        start(task, bizLine, bizScene);
    }

    /**
     * Compresses the video where needed, then uploads it and its cover, or, with a publish biz code, publishes
     * them.
     */
    public void exportVideo(Context context, String title, String coverPath, String videoPath, int maxUploadSize,
                            int outputMaxResolution, String bizLine, String bizScene, String coverBizCode,
                            String bizCode, String publishBizCode, Map<String, Object> extraMap,
                            ITpMediaExportListener listener) {
        TpVideoExportTask task = new TpVideoExportTask();
        task.setParams(context, title, coverPath, videoPath, maxUploadSize, coverBizCode, bizCode, publishBizCode,
                extraMap, listener);
        task.mOutputMaxResolution = outputMaxResolution;
        start(task, bizLine, bizScene);
    }

    private void start(BaseMediaExportTaskTask task, String bizLine, String bizScene) {
        task.mBizLine = bizLine;
        task.mBizScene = bizScene;
        task.mTaskListener = this;
        synchronized (mTasks) {
            mTasks.add(task);
            if (mThread == null || !mThread.isAlive()) {
                mThread = new HandlerThread("TpMediaExport");
                mThread.start();
                mHandler = new Handler(mThread.getLooper());
            }
            mHandler.post(task::export);
        }
    }

    /** Cancels every export that is not done; each hears onExportCancel when it reaches its upload. */
    public void cancelAll() {
        List<BaseMediaExportTaskTask> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks);
        }
        for (BaseMediaExportTaskTask task : tasks) {
            task.cancel();
        }
    }

    void onExportDone(BaseMediaExportTaskTask task) {
        synchronized (mTasks) {
            mTasks.remove(task);
        }
    }
}
