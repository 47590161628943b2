// Stand-in for the uploader SDK's listener of one upload (com.uploader.export.ITaskListener).
package com.uploader.export;

public interface ITaskListener {
    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);

    void onCancel(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onProgress(IUploaderTask task, int percent);

    void onWait(IUploaderTask task);
}
