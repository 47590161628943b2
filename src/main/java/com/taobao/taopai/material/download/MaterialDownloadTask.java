/*
 * Runs each download as a task on a shared pool of two daemon threads and posts every listener
 * call to the main looper. run() streams the URL into a .part file beside the target and reports a
 * percent when the length is known. It then either renames that file to the target, or unzips it
 * into unzipDir and deletes it.
 */
package com.taobao.taopai.material.download;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.material.utils.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file off the main thread into target, through a temporary file so that a broken
 * download leaves nothing behind; a zip is unpacked into unzipDir when one is given. The listener
 * is called on the main thread.
 */
public class MaterialDownloadTask implements Runnable {
    /**
     * Daemon threads do not keep the process alive; at most two downloads run at once, and the
     * rest wait in the pool's queue.
     */
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "material-download");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onProgress(int percent);

        /** file is the downloaded file, or the folder it was unpacked into. */
        void onSuccess(File file);

        void onFail(String code, String message);
    }

    private final String mUrl;
    private final File mTarget;
    private final File mUnzipDir;
    private final Listener mListener;

    public MaterialDownloadTask(String url, File target, File unzipDir, Listener listener) {
        mUrl = url;
        mTarget = target;
        mUnzipDir = unzipDir;
        mListener = listener;
    }

    public void start() {
        DOWNLOADS.execute(this);
    }

    @Override
    public void run() {
        File part = new File(mTarget.getPath() + ".part");
        try {
            URLConnection connection = new URL(mUrl).openConnection();
            // This is -1 when the server sends no length, and then no progress is posted.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // The sum is done in long before the cast: 4096 bytes done of 8192 gives
                        // 50.
                        int percent = (int) (done * 100 / length);
                        MAIN.post(() -> mListener.onProgress(percent));
                    }
                }
            }
            File result = mTarget;
            // When unzipping, the target itself is never written and the listener gets the folder.
            if (mUnzipDir != null) {
                FileUtil.unzip(part, mUnzipDir);
                part.delete();
                result = mUnzipDir;
            } else if (!part.renameTo(mTarget)) {
                throw new java.io.IOException("can't write " + mTarget);
            }
            File file = result;
            MAIN.post(() -> mListener.onSuccess(file));
        } catch (Exception e) {
            // Any failure, including the rename or the unzip, removes the partial file and reports
            // code download_fail with the URL and the exception.
            part.delete();
            MAIN.post(() -> mListener.onFail("download_fail", mUrl + ": " + e));
        }
    }
}
