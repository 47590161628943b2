/*
 * Static helpers for classifying upload errors, moving list items, formatting durations,
 * re-encoding images and building topic names; they share no state. overrideImage decodes the
 * source image, derives a compression quality from the size limit and writes a re-encoded copy to
 * a new path, returning "" on any failure.
 */
package com.taobao.monitor.impl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.monitor.impl.common.Global;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.util.FileUtil;
import com.taobao.taopai2.TpUploadError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public final class TopicUtils {
    /**
     * Logs to TLog under "next_launch" and to Logcat, returning the byte count from Log.e.
     */
    public static int e(String tag, String msg) {
        TLog.loge("next_launch", tag, msg);
        return Log.e(tag, msg);
    }

    /**
     * Matches only errCode "200" together with errSubCode "6"; a null tpUploadError throws.
     */
    public static boolean isFileModified(TpUploadError tpUploadError) {
        return TextUtils.equals(tpUploadError.errCode, "200") && TextUtils.equals(tpUploadError.errSubCode, "6");
    }

    /**
     * Uses the same errCode check as isFileModified but accepts errSubCode "3" or "9".
     */
    public static boolean isFileNotExist(TpUploadError tpUploadError) {
        return TextUtils.equals(tpUploadError.errCode, "200") && (TextUtils.equals(tpUploadError.errSubCode, "3") || TextUtils.equals(tpUploadError.errSubCode, "9"));
    }

    /**
     * Case-sensitive substring search, so a marker anywhere in the message returns true; null and
     * empty give false.
     */
    public static boolean isReExportImage(String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }
        if (errorMessage.contains("ILLEGAL_FILE_TYPE") || errorMessage.contains("VIRUS_SCAN_EXCEPTION") || errorMessage.contains("UNCERTAIN_FILE_TYPE") || errorMessage.contains("FILE_SIZE_EXCEED")) {
            return true;
        }
        return false;
    }

    /**
     * Moves the element instead of exchanging two: [a,b,c] with from=0, to=2 becomes [b,c,a]. Bounds
     * use the size before removal.
     */
    public static void itemSwap(List list, int from, int to) {
        // Lists with fewer than two elements, or indices at or beyond the size, are left
        // untouched.
        if (list != null && list.size() > 1 && list.size() > from && list.size() > to) {
            Object obj = list.get(from);
            list.remove(from);
            list.add(to, obj);
        }
    }

    public static String makeTimeString(long millis) {
        StringBuffer stringBuffer = new StringBuffer();
        // Example: 125000 ms gives minutes 2 and seconds 5, producing "02:05"; minutes are not
        // capped, so 6000000 ms yields "100:00".
        long minutes = millis / 60000;
        // Zero-pad minutes and seconds below 10
        stringBuffer.append(minutes < 10 ? "0" + minutes : Long.valueOf(minutes)).append(":");
        long seconds = (millis % 60000) / 1000;
        return stringBuffer.append(seconds < 10 ? "0" + seconds : Long.valueOf(seconds)).toString();
    }

    public static String overrideImage(Context context, String imagePath, int maxUploadSize) {
        String imageOutputPath = PathConfig.getImageOutputPath(context, "retry_" + SystemClock.elapsedRealtime(), imagePath);
        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(imagePath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Stays 90 when the computed value falls outside 1..99, e.g. a limit of 1000000 for a
            // 500000-byte file computes 150 and keeps 90.
            int quality = 90;
            int computedQuality;
            if (maxUploadSize <= 0) {
                computedQuality = 90;
            } else {
                // Integer division runs before the 0.75 factor: maxUploadSize=300000 and size
                // 500000 give 60, then 45.
                int fileSize = (int) new File(imagePath).length();
                if (fileSize != 0) {
                    // Scale quality by the ratio of the target size to the current file size
                    computedQuality = (int) (maxUploadSize * 100 / fileSize * 0.75);
                } else {
                    // A length of 0, which File.length also reports for a missing file, falls back
                    // to 50.
                    computedQuality = 50;
                }
            }
            if (computedQuality > 0 && computedQuality < 100) {
                quality = computedQuality;
            }
            outputStream = new FileOutputStream(imageOutputPath);
            // Only paths ending in lowercase ".png" stay PNG, where the quality hint has no
            // effect; everything else becomes JPEG.
            bitmap.compress(imagePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            return imageOutputPath;
        } catch (Exception e) {
            // Any failure, including a null bitmap from an undecodable file, ends here and makes
            // the method return "".
            e.printStackTrace();
        } finally {
            FileUtil.close(inputStream);
            FileUtil.close(outputStream);
        }
        return "";
    }

    public static String getFullTopic(String topic) {
        // No separator is inserted between namespace and topic.
        return Global.instance().getNamespace() + topic;
    }
}
