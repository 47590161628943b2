// Stand-in for the uploader SDK's manager (com.uploader.export.IUploaderManager).
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    /** Starts the upload off the caller's thread; the listener is called on the handler's thread. */
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);

    /** Stops the task if it still runs; its listener then gets onCancel. */
    boolean cancelAsync(IUploaderTask task);
}
