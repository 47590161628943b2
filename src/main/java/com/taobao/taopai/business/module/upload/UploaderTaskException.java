/*
 * IOException raised when an upload task fails; its message is the TaskError's info text, and it
 * exposes the failing task, the error and a file type code, which is -1 when none is given.
 */
package com.taobao.taopai.business.module.upload;

import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import java.io.IOException;

public class UploaderTaskException extends IOException {
    public final TaskError error;
    public IUploaderTask task;
    public int type;

    public UploaderTaskException(IUploaderTask task, TaskError error) {
        this(task, error, -1);
    }

    public UploaderTaskException(IUploaderTask task, TaskError error, int type){
        super(error.info);
        this.task = task;
        this.error = error;
        this.type = type;
    }
}
