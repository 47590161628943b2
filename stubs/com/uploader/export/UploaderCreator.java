// Stand-in for the uploader SDK's entry (com.uploader.export.UploaderCreator): the upload service is a local store,
// a folder "uploader" in the app's files (the host's Application from com.taobao.tao.Globals). An upload copies the
// file there under a new file id, reporting progress 0 to 100, and answers with the copy's file:// address and the id.
package com.uploader.export;

import android.net.Uri;
import android.os.Handler;

import com.taobao.tao.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends nothing off the device: the task's biz type and meta info are never read, unlike the real
 * uploader, which puts them in its upload request.
 */
public final class UploaderCreator {
    private static final Store STORE = new Store();

    private UploaderCreator() {
    }

    public static IUploaderManager get() {
        return STORE;
    }

    private static final class Store implements IUploaderManager {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Map<IUploaderTask, Boolean> running = new ConcurrentHashMap<>();

        @Override
        public boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler) {
            running.put(task, Boolean.TRUE);
            executor.execute(() -> run(task, listener, handler));
            return true;
        }

        @Override
        public boolean cancelAsync(IUploaderTask task) {
            return running.replace(task, Boolean.FALSE) != null;
        }

        private void run(IUploaderTask task, ITaskListener listener, Handler handler) {
            handler.post(() -> listener.onStart(task));
            File source = task.getFilePath() == null ? null : new File(task.getFilePath());
            if (source == null || !source.isFile()) {
                running.remove(task);
                fail(task, listener, handler, "FILE_NOT_FOUND", "no file at " + task.getFilePath());
                return;
            }
            String fileId = UUID.randomUUID().toString().replace("-", "");
            File dir = new File(Globals.getApplication().getFilesDir(), "uploader");
            String type = task.getFileType();
            File target = new File(dir, type == null ? fileId : fileId + "." + type);
            long length = source.length();
            long copied = 0;
            int reported = 0;
            handler.post(() -> listener.onProgress(task, 0));
            try (InputStream in = new FileInputStream(source)) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (!running.get(task)) {
                            out.close();
                            target.delete();
                            running.remove(task);
                            handler.post(() -> listener.onCancel(task));
                            return;
                        }
                        out.write(buffer, 0, n);
                        copied += n;
                        int percent = (int) (copied * 100 / length);
                        if (percent > reported && percent < 100) {
                            reported = percent;
                            handler.post(() -> listener.onProgress(task, percent));
                        }
                    }
                }
            } catch (Exception e) {
                target.delete();
                running.remove(task);
                fail(task, listener, handler, "IO_ERROR", String.valueOf(e.getMessage()));
                return;
            }
            running.remove(task);
            String url = Uri.fromFile(target).toString();
            String bizResult = "{\"mediaCloudFileId\":\"" + fileId + "\"}";
            java.util.Map<String, String> fields = new java.util.HashMap<>();
            fields.put("fileUrl", url);
            fields.put("mediaCloudFileId", fileId);
            ITaskResult result = new ITaskResult() {
                @Override
                public java.util.Map<String, String> getResult() {
                    return fields;
                }

                @Override
                public String getFileUrl() {
                    return url;
                }

                @Override
                public String getBizResult() {
                    return bizResult;
                }
            };
            handler.post(() -> {
                listener.onProgress(task, 100);
                listener.onSuccess(task, result);
            });
        }

        private static void fail(IUploaderTask task, ITaskListener listener, Handler handler, String code, String info) {
            TaskError error = new TaskError();
            error.code = code;
            error.subcode = "";
            error.info = info;
            handler.post(() -> listener.onFailure(task, error));
        }
    }
}
