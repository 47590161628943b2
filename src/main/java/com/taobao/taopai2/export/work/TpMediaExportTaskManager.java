package com.taobao.taopai2.export.work;

import android.content.Context;

import com.taobao.taopai2.export.ITpMediaExportListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the exports of images and videos off the main thread and keeps each until it is done.
 */
public final class TpMediaExportTaskManager {
    private static final TpMediaExportTaskManager sInstance = new TpMediaExportTaskManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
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

    private void start(BaseMediaExportTaskTask task, String bizLine, String bizScene) {
        task.mBizLine = bizLine;
        task.mBizScene = bizScene;
        task.mTaskListener = this;
        synchronized (mTasks) {
            mTasks.add(task);
        }
        mExecutor.execute(task::export);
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
