/*
 * Turns one uploader task's callbacks into RxJava signals: the final result or error goes to a
 * SingleEmitter, and progress goes to an optional Observer of integers. The constructor links both
 * directions, so disposing the Single cancels the upload through the manager, while disposing the
 * progress subscription only mutes percentage updates. Progress values are 0 on start, the percent
 * while running, -1 on pause and -2 on resume.
 */
package com.taobao.taopai.business.module.upload;

import androidx.annotation.Nullable;

import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import io.reactivex.Observer;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.CancellationException;

public final class UploaderTaskAdapter
        implements ITaskListener, Cancellable, Disposable {

    /**
     * Set by dispose(), which the progress observer reaches through the Disposable it got in
     * onSubscribe; only onProgress checks it.
     */
    protected boolean disposed;
    private final IUploaderManager uploaderManager;
    private final SingleEmitter<ITaskResult> resultEmitter;
    private final Observer<Integer> progressObserver;
    private final UploaderTask task;

    private final int fileType; // 标识上传文件类型，0为音视频；1为图片

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_UNKNOWN = -1;

    public UploaderTaskAdapter(
            IUploaderManager uploaderManager,
            UploaderTask task,
            SingleEmitter<ITaskResult> resultEmitter,
            @Nullable Observer<Integer> progressObserver,
            int fileType) {
        this.uploaderManager = uploaderManager;
        this.resultEmitter = resultEmitter;
        this.progressObserver = progressObserver;
        this.task = task;
        this.fileType = fileType;
        if (progressObserver != null) {
            progressObserver.onSubscribe(this);
        }
        // Makes disposal of the Single call cancel(), which asks the manager to cancel the task
        // asynchronously.
        resultEmitter.setCancellable(this);
    }

    @Override
    public final void onCancel(IUploaderTask task) {
        // Skipped once the subscriber has disposed, for example after cancel(); RxJava 2 would
        // otherwise route the late error to its global handler.
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onError(new CancellationException());
        }
    }

    @Override
    public final void onFailure(IUploaderTask task, TaskError error) {
        if (!resultEmitter.isDisposed()) {
            // The adapter's fileType travels with the error, letting subscribers tell which kind
            // of file failed.
            resultEmitter.onError(new UploaderTaskException(task, error, fileType));
        }
    }

    @Override
    public final void onPause(IUploaderTask task) {
        if (progressObserver != null) {
            progressObserver.onNext(-1);
        }
    }

    @Override
    public final void onProgress(IUploaderTask task, int percent) {
        if (progressObserver != null && !disposed) {
            progressObserver.onNext(percent);
        }
    }

    @Override
    public final void onResume(IUploaderTask task) {
        if (progressObserver != null) {
            progressObserver.onNext(-2);
        }
    }

    @Override
    public final void onStart(IUploaderTask task) {
        if (progressObserver != null) {
            progressObserver.onNext(0);
        }
    }

    @Override
    public final void onSuccess(IUploaderTask task, ITaskResult result) {
        // Progress completes before the result is emitted.
        if (progressObserver != null) {
            progressObserver.onComplete();
        }
        if (!resultEmitter.isDisposed()) {
            resultEmitter.onSuccess(result);
        }
    }

    @Override
    public final void cancel() {
        uploaderManager.cancelAsync(task);
    }

    @Override
    public final void dispose() {
        disposed = true;
    }

    @Override
    public final boolean isDisposed() {
        return disposed;
    }

    /**
     * Waiting emits no progress value.
     */
    @Override
    public final void onWait(IUploaderTask task) {
    }

}
