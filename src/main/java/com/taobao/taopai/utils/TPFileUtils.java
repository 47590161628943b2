/*
 * File helpers for recorded video: registering a finished file with the media store, copying a
 * content URI into a file, deleting files and directory trees, and building timestamped output
 * names. createVideoInMediaStore is the non-throwing entry to notifyToMediaStore, which inserts a
 * row and then asks the media scanner to scan the file. The name helpers join a prefix, the local
 * date and time, the epoch milliseconds and SUPPORT_VERSION.
 */
package com.taobao.taopai.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.io.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TPFileUtils {
    public static final String EXT_MP4 = ".mp4";
    public static final String MODULE_DIR_NAME = "taopai";
    public static final String DCIM_GROUP_NAME = "taopai";

    /**
     * Name prefixes for temporary clip and merge files.
     */
    public static final String PREFIX_TEMP_CLIP = "temp_clip_";

    public static final String PREFIX_TEMP_MERGE = "temp_merge_";

    public static final int SUPPORT_VERSION = 1;

    /**
     * Any throwable from the insert or the scan broadcast goes to the tracker instead of the
     * caller, and the file on disk is left as it is.
     */
    public static void createVideoInMediaStore(@NonNull Context context, @NonNull File file) {
        final long id = System.currentTimeMillis();
        try {
            notifyToMediaStore(context, file);
        } catch (Throwable throwable) {
            Trackers.sendError(throwable);
        }
    }

    public static void notifyToMediaStore(
            @NonNull Context context, @NonNull File file) throws Exception {
        // build module dir
        File cacheDir = context.getCacheDir();
        File moduleDir = new File(cacheDir, MODULE_DIR_NAME);
        moduleDir.mkdirs();
        // The duration is read from the file itself and stored as the row's DURATION value.
        long duration = MediaMetadataSupport.getDurationMillis(file.getAbsolutePath());
        // fill metadata
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // All three timestamps use the same moment; DATE_TAKEN is in milliseconds, the others in seconds.
        content.put(MediaStore.Video.Media.DATE_TAKEN, currentTimeMillis);
        content.put(MediaStore.MediaColumns.DATE_ADDED, currentTimeMillis / 1000);
        content.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMillis / 1000);
        content.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        // The absolute path goes into the DATA column, which ties the row to this exact file.
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.Video.Media.DURATION, duration);
        final ContentResolver resolver = context.getContentResolver();
        // The returned row URI is discarded; if insert throws, the scan broadcast below is never
        // sent.
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);

        // notify system
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file.getAbsoluteFile()));
        context.sendBroadcast(scanIntent);
    }

    /**
     * 复制文件
     *
     * @param uri  uri
     * @param file file
     */
    public static void copyFile(Context context, Uri uri, File file) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // A null stream returns before the output is opened, so no target file is created.
            if (is == null) {
                return;
            }
            // Opening the output creates the target file or truncates an existing one.
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1444];
            int count;
            // Copies until read returns -1 at end of stream, writing only the count actually read,
            // so a short final read adds no leftover bytes from the buffer.
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown; the method returns normally, and the target
            // may then hold only part of the data.
            Log.e("draft", "copyFile: ", e);
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally whether the copy succeeded, failed or returned
            // early; either may still be null here.
            IOUtil.safeClose(fos);
            IOUtil.safeClose(is);
        }
    }

    /**
     * 删除文件，文件不存在时也视为成功
     *
     * @return 删除的结果
     */
    public static boolean deleteFile(String fileName) {
        // A directory path is not deleted, yet it also returns true.
        if (fileName == null) {
            return false;
        }
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Depth-first: children are removed before their parent because a directory must be empty to
     * delete, and every delete result is ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles gives null on an I/O error, in which case only the final delete of the
            // directory itself is attempted.
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        fileOrDirectory.delete();
    }

    public static boolean isDirExist(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            File file = new File(dirPath);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Produces prefix_yyyyMMdd_HHmmss_<millis>-v1.mp4 from one clock reading for both the date and
     * the milliseconds, in the default time zone; a new formatter per call means concurrent calls
     * share none.
     */
    public static String getOutputFileName(String prefix) {
        long curTimestampMs = System.currentTimeMillis();
        return prefix + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(curTimestampMs)) + "_" + curTimestampMs + "-v" + SUPPORT_VERSION + ".mp4";
    }

    public static String getOutputFile(String dir) {
        // Passes the bare temp_merge, so the name begins temp_merge_ followed by the date, and the
        // directory is joined with the platform separator.
        return dir + File.separator + getOutputFileName("temp_merge");
    }
}
