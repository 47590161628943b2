/*
 * Copies a media-store video, found by its row id, into a given file, then reports the outcome
 * through OnTPMergeManagerCallback. CopyVideoToFileRunnable does the whole job in run(). It reads
 * through a file descriptor opened by the content resolver rather than through a file path, and
 * hands its result to UIPoster.post. On success onComplete gets the target's absolute path; any
 * exception raised while opening, copying or closing goes to onAndroidQCopyFail.
 */
package com.taobao.taopai.business.videomerge;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.business.util.IOUtil;
import com.taobao.taopai.thread.UIPoster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Copying the original video for a direct export.
 */
public final class VideoMergeHelper {

    public interface OnTPMergeManagerCallback {
        void onComplete(String path);

        void onAndroidQCopyFail(Exception e);
    }

    /**
     * Captures everything the copy needs at construction, so run() reads only final fields.
     */
    static final class CopyVideoToFileRunnable implements Runnable {

        final Context context;
        final long videoId;
        final OnTPMergeManagerCallback callback;
        final File outFile;

        @Override
        public void run() {
            FileOutputStream fileOutputStream;
            try {
                Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
                ContentResolver contentResolver = context.getContentResolver();
                // Opened read-only; a missing item or denied access throws here, and the outer
                // catch reports it.
                ParcelFileDescriptor mediaFileDes = contentResolver.openFileDescriptor(contentUri, "r");
                FileInputStream fileInputStream = new FileInputStream(mediaFileDes.getFileDescriptor());
                // Both paths close the output first, then the input, then the descriptor; on a
                // failure the throwable is rethrown after closing so the outer catch can report
                // it.
                try {
                    // Creates outFile or truncates an existing one; its parent folder must already
                    // exist.
                    fileOutputStream = new FileOutputStream(outFile);
                    try {
                        IOUtil.copy(fileInputStream, fileOutputStream);
                    } catch (Throwable th) {
                        fileOutputStream.close();
                        throw th;
                    }
                    fileOutputStream.close();
                } catch (Throwable th) {
                    fileInputStream.close();
                    mediaFileDes.close();
                    throw th;
                }
                fileInputStream.close();
                mediaFileDes.close();
                // The result is posted only after all three handles are closed, so the file is
                // fully written when onComplete receives its path.
                UIPoster.post(() -> {
                    String absolutePath = outFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(absolutePath)) {
                        callback.onComplete(absolutePath);
                        Log.i("VideoMergeExporter", "video export success = " + absolutePath);
                        return;
                    }
                    Log.e("VideoMergeExporter", "video export fail ");
                    callback.onAndroidQCopyFail(new RuntimeException("copyForAndroidQ fail"));
                });
            } catch (Exception e) {
                // The exception is logged here and also posted to the callback, so the caller
                // learns why the copy failed.
                Log.e("VideoMergeHelper", "", e);
                e.printStackTrace();
                UIPoster.post(() -> {
                    callback.onAndroidQCopyFail(e);
                });
            }
        }

        CopyVideoToFileRunnable(long videoId, Context context, File file, OnTPMergeManagerCallback onTPMergeManagerCallback) {
            this.videoId = videoId;
            this.context = context;
            this.outFile = file;
            this.callback = onTPMergeManagerCallback;
        }
    }
}
