/*
 * Uploads one local image, first shrinking it when it is too large in bytes or pixels, or, on one
 * config path, when its MIME type is listed for re-export. setParams must run first: it stores the
 * inputs and reads the image bounds that isNeedCompress and export depend on. export picks one of
 * two compression paths by a per-biz-code config switch, writes any compressed copy to a temp
 * file, and hands the chosen path to uploadImage. uploadImage uploads it, reports progress and
 * results to the listener on the UI thread, records stats, and may retry a failed upload once,
 * guarded by mIsHadRetry. cancel disposes the running upload and sets a flag that uploadImage
 * checks.
 */
package com.taobao.taopai2.export.work;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.material.filecache.PathConfig;

import com.taobao.monitor.impl.util.TopicUtils;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.common.UIPoster;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.util.ContextUtil;
import com.taobao.taopai2.TpUploadError;
import com.taobao.taopai2.common.UTHelper;
import com.taobao.taopai2.export.ITpMediaExportListener;
import com.taobao.tixel.io.IOUtil;
import com.uploader.export.TaskError;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Export task for a single image; paths, biz fields, listeners, the cancel and retry flags and the
 * current upload handle come from the base class.
 */
final class TpImageExportTask extends BaseMediaExportTaskTask {

    private static final String TAG = "TpImageCompress";
    /**
     * When true and the byte limit is at least 5242880, the allowed longest side rises from 2048
     * to 4096 or 8192.
     */
    private boolean mIsOrigin;
    /**
     * Pixel size from the bounds-only decode in setParams; stays 0 when the path was empty, and is
     * copied into the upload result and the stats.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Set when export starts so success and failure stats can report elapsed milliseconds.
     */
    private long mStartTime;

    @Override
    public void export() {
        // Invalid params return without any listener callback.
        if (isParamsInValid()) {
            TLog.loge("Taopai", "TpMediaExport", "export fail, input params is invalid");
            return;
        }

        TLog.loge("Taopai", "TpMediaExport", "image export start, path = " + mOriginPath + ", fileSize = " + new File(mOriginPath).length());
        mStartTime = System.currentTimeMillis();
        // Clears a cancel left from an earlier run; only uploadImage reads this flag, so a cancel
        // during compression takes effect when the upload is about to start.
        mIsCancel = false;
        if (isNeedCompress()) {
            // Optimized path: try a resolution downscale first, then a quality pass only if the
            // file is still too big.
            if (TpSdkOrangeHelper.isOpenImageCompressOptimize(mBizCode)) {
                File tempImageFile = getTempImageFile();

                // Limit precedence is the config compress size, then the caller's mMaxUploadSize,
                // then 8388608 bytes; e.g. config 0 and caller 0 gives 8388608.
                int maxUploadSize = mMaxUploadSize;
                int compressSize = TpSdkOrangeHelper.getImageUploadCompressSize(mBizCode);
                if (compressSize > 0) {
                    maxUploadSize = compressSize;
                } else if (maxUploadSize <= 0) {
                    maxUploadSize = 8388608;
                }
                int maxSide = Math.max(mWidth, mHeight);
                // 原图允许更长的边
                int limitSide = 2048;
                // Example: an origin image with an 8388608-byte limit gets limitSide 4096; with
                // 20971520 it gets 8192; any non-origin image stays at 2048.
                if (mIsOrigin && maxUploadSize >= 5242880) {
                    if (maxUploadSize >= 5242880 && maxUploadSize <= 10485760) {
                        limitSide = 4096;
                    } else {
                        limitSide = 8192;
                    }
                }

                boolean result = true;
                boolean resized = false;
                // 先尝试按分辨率缩小
                if (maxSide > limitSide) {
                    FileInputStream stream = null;
                    boolean saved = false;
                    try {
                        stream = new FileInputStream(mOriginPath);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The sample size is derived from the cached dimensions, so the decoder
                        // subsamples instead of decoding at full size.
                        options.inSampleSize = TpImageCompressStrategy.calculateInSampleSize(mWidth, mHeight, limitSide, limitSide);
                        // The copy counts as saved only if it was written, exists and is under the
                        // byte limit. The output keeps PNG format only when the source path ends
                        // in ".png".
                        if (TpImageCompressStrategy.saveBitmapToFile(BitmapFactory.decodeStream(stream, null, options), tempImageFile, mOriginPath.endsWith(".png"))
                            && tempImageFile.exists()
                            && tempImageFile.length() < maxUploadSize) {
                            TLog.loge(TAG, "\u56fe\u7247\u5206\u8fa8\u7387\u538b\u7f29\u6210\u529f,\u6587\u4ef6\u5927\u5c0f = "
                                + tempImageFile.length() / 1024L
                                + "KB,\u6e90\u56fe\u7247\u5927\u5c0f = "
                                + new File(mOriginPath).length() / 1024L + "KB");
                            saved = true;
                        }
                    } catch (Throwable e) {
                        com.taobao.tixel.logging.Log.e(TAG, e.getMessage(), null);
                    } finally {
                        IOUtil.safeClose(stream);
                    }
                    // resized is what later selects the temp file for upload.
                    if (saved && tempImageFile.exists() && tempImageFile.length() <= maxUploadSize) {
                        TLog.loge(TAG, "\u56fe\u7247\u5206\u8fa8\u7387\u538b\u7f29\u6210\u529f \u8fd4\u56de");
                        resized = true;
                    }
                }

                // 分辨率压缩不够时再按质量压缩
                if (!resized) {
                    // When the original is already within the limit, no quality pass runs, result
                    // stays true, and the original is uploaded even if a too-large resized copy
                    // was written.
                    if (new File(mOriginPath).length() > maxUploadSize) {
                        // Removes any resized copy so the quality pass writes into an empty
                        // target.
                        tempImageFile.delete();
                        FileInputStream stream = null;
                        try {
                            stream = new FileInputStream(mOriginPath);
                            // Decodes the full-size bitmap; a decode failure or any other
                            // throwable sets result false, which leads to the compress-fail path.
                            result = TpImageCompressStrategy.compressImageQuality(mContext, maxUploadSize, mOriginPath, BitmapFactory.decodeStream(stream), tempImageFile);
                        } catch (Throwable e) {
                            com.taobao.tixel.logging.Log.e(TAG, e.getMessage(), null);
                            result = false;
                        } finally {
                            IOUtil.safeClose(stream);
                        }
                        TLog.loge(TAG, "\u56fe\u7247\u8d28\u91cf\u538b\u7f29\u6210\u529f,\u6587\u4ef6\u5927\u5c0f = "
                            + tempImageFile.length() / 1024L + "KB"
                            + ",\u6e90\u6587\u4ef6\u5927\u5c0f ="
                            + new File(mOriginPath).length() / 1024L + "KB");
                    } else {
                        TLog.loge(TAG, "\u56fe\u7247\u4e0d\u538b\u7f29");
                    }
                }

                // result stays true when no quality pass ran. In that case the resized copy is
                // uploaded if it was kept, otherwise the original file.
                if (result) {
                    TLog.logd("Taopai", "TpMediaExport", "image compress success, before = " + new File(mOriginPath).length() + "," + "after = " + tempImageFile.length());
                    // Example: original 12 MB, limit 8388608, resize not kept, quality pass
                    // succeeded, so the temp file is uploaded. Original 3 MB with longest side
                    // 5000 and the resize kept also uploads the temp file. Resize not kept and
                    // original within the limit uploads the original.
                    uploadImage(resized || new File(mOriginPath).length() > maxUploadSize ? tempImageFile.getAbsolutePath() : mOriginPath);
                } else {
                    notifyCompressFail();
                    TLog.logd("Taopai", "TpMediaExport", "image compress fail ");
                }
            } else {
                // Legacy path: always runs a quality pass on the full decoded bitmap, whether
                // compression was triggered by size or by MIME type.
                TLog.loge("Taopai", "TpMediaExport", "image compress start");
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(mOriginPath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                    File saveFile = getTempImageFile();
                    // Same limit precedence as the optimized path.
                    int compressSize = TpSdkOrangeHelper.getImageUploadCompressSize(mBizCode);
                    if (compressSize <= 0) {
                        compressSize = mMaxUploadSize;
                        if (compressSize <= 0) {
                            compressSize = 8388608;
                        }
                    }
                    boolean compress = TpImageCompressStrategy.compressImageQuality(mContext, compressSize, mOriginPath, bitmap, saveFile);
                    if (compress) {
                        TLog.logd("Taopai", "TpMediaExport", "image compress success, before = " + new File(mOriginPath).length() + "," + "after = " + saveFile.length());
                        uploadImage(saveFile.getAbsolutePath());
                    } else {
                        notifyCompressFail();
                    }
                } catch (FileNotFoundException e) {
                    TLog.loge("Taopai", "TpMediaExport", "image export fail file not found");
                    if (null != mTaskListener) {
                        mTaskListener.onExportDone(this);
                    }
                    final String errorMsg = e.getMessage();
                    UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, 9992, "", errorMsg));
                    statFail(9992, errorMsg, null);
                } finally {
                    IOUtil.safeClose(fileInputStream);
                }
            }
        } else {
            // No compression needed, so the original path goes straight to upload.
            uploadImage(mOriginPath);
        }
    }

    /**
     * Decides whether export must produce a compressed copy; its size and side rules match the
     * ones export applies, so a false here skips compression entirely.
     */
    public boolean isNeedCompress() {
        if (TpSdkOrangeHelper.isOpenImageCompressOptimize(mBizCode)) {
            // Same limit precedence as export, written with the default assigned first.
            int maxUploadSize = 8388608;
            int compressSize = TpSdkOrangeHelper.getImageUploadCompressSize(mBizCode);
            if (compressSize > 0) {
                maxUploadSize = compressSize;
            } else if (mMaxUploadSize > 0) {
                maxUploadSize = mMaxUploadSize;
            }
            long imageSize = new File(mOriginPath).length();
            // The size check wins: an oversized file needs compression whatever its dimensions.
            if (imageSize > maxUploadSize) {
                com.taobao.tixel.logging.Log.i(TAG, "\u5927\u5c0f\u8d85\u9650\uff0c\u56fe\u7247\u9700\u8981\u538b\u7f29,\u6700\u5927\u9650\u5236="
                    + maxUploadSize / 1024 + "KB"
                    + ",\u56fe\u7247\u5927\u5c0f= " + imageSize / 1024L + "KB");
                return true;
            }
            int maxSide = Math.max(mWidth, mHeight);
            int limitSide = 2048;
            // Example: a non-origin 3000x2000 image has maxSide 3000 > 2048, so it needs
            // compression even when the file is small.
            if (mIsOrigin && maxUploadSize >= 5242880) {
                limitSide = maxUploadSize >= 5242880 && maxUploadSize <= 10485760 ? 4096 : 8192;
            }
            boolean needCompress = maxSide > limitSide;
            com.taobao.tixel.logging.Log.i(TAG, (needCompress ? "\u5206\u8fa8\u7387\u8d85\u9650\uff0c\u56fe\u7247\u9700\u538b\u7f29" : "\u56fe\u7247\u4e0d\u7528\u538b\u7f29")
                + "\u6700\u957f\u8fb9=" + maxSide
                + ",\u5141\u8bb8\u6700\u957f\u8fb9=" + limitSide);
            return needCompress;
        } else {
            // On the legacy rules an empty path never compresses.
            if (TextUtils.isEmpty(mOriginPath)) {
                return false;
            }

            //图片大小超过最大上传限制，先压缩再上传
            long imageSize = new File(mOriginPath).length();
            int maxUploadSize = TpSdkOrangeHelper.getImageUploadCompressSize(mBizCode);
            if (maxUploadSize <= 0) {
                maxUploadSize = mMaxUploadSize > 0 ? mMaxUploadSize : 8388608;
            }
            if (imageSize > maxUploadSize) {
                return true;
            }

            //根据文件类型描述符判断是否是重新导出的图片格式类型
            boolean isOrangeImageType = false;
            // A bounds-only decode reads the MIME type without allocating pixels; the config
            // decides which types must be re-encoded, and a thrown error leaves the flag false.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeFile(mOriginPath, opts);
                String imageMimeType = opts.outMimeType;
                isOrangeImageType = TpSdkOrangeHelper.isReExportImageType(imageMimeType);
                TLog.loge("Taopai", "TpMediaExport", "image mimeType = " + imageMimeType + ", isReExportImageType " + isOrangeImageType);
            } catch (Throwable e) {
                TLog.loge("Taopai", "TpMediaExport", "image decodeFile error = " + e.getMessage());
            }
            if (isOrangeImageType) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Must be called before export. It stores the caller's inputs and reads the dimensions once,
     * so later size and side checks use these cached values instead of decoding again.
     */
    public void setParams(
        Context context,
        boolean isOrigin,
        String srcImagePath,
        int maxUploadSize,
        String bizCode,
        ITpMediaExportListener listener) {

        mContext = context;
        mIsOrigin = isOrigin;
        mOriginPath = srcImagePath;
        mBizCode = bizCode;
        mMaxUploadSize = maxUploadSize;
        mExportListener = listener;

        if (!TextUtils.isEmpty(srcImagePath)) {
            //只解码边界，获取图片尺寸
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // BitmapFactory sets outWidth and outHeight to -1 when decoding fails, so an
            // unreadable file leaves -1 in both fields.
            BitmapFactory.decodeFile(srcImagePath, opts);
            mWidth = opts.outWidth;
            mHeight = opts.outHeight;
        }
    }

    /**
     * Uploads path, which is the original or a compressed copy, while all listener callbacks and
     * stats still name mOriginPath. It may call itself once more for a retry.
     */
    private void uploadImage(String path) {
        // A cancel seen here finishes the task and posts onExportCancel instead of starting the
        // upload.
        if (mIsCancel) {
            TLog.loge("Taopai", "TpMediaExport", "image upload is canceled, path = " + mOriginPath);
            if (null != mTaskListener) {
                mTaskListener.onExportDone(this);
            }
            UIPoster.post(() -> mExportListener.onExportCancel());
            return;
        }
        TLog.loge("Taopai", "TpMediaExport", "image upload start, path = " + mOriginPath);

        // The offline check is on unless the config key export_net_error_handle holds something
        // other than "true"; when offline, a -9993 failure is posted and nothing is uploaded.
        if (TextUtils.equals(TpSdkOrangeHelper.getConfig("export_net_error_handle", "true"), "true") &&
            !ContextUtil.isNetworkConnected(mContext)) {
            TLog.loge("Taopai", "TpMediaExport", "uploadImage Error");
            UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, -9993, "net error", ""));
            return;
        }

        TLog.loge("Taopai", "TpMediaExport", "image upload start");
        // The returned handle is kept in mCurrentTask so cancel can dispose it.
        mCurrentTask = new DataService().sendImage(path, mBizCode, new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer progress) {
                // A progress value of -1 is reported as a -9993 failure. Other values are
                // forwarded to the listener, and are logged to TLog only on multiples of 10.
                if (progress == -1) {
                    TLog.loge("Taopai", "TpMediaExport", "uploadImage Error");
                    UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, -9993, "net error", ""));
                } else {
                    Log.i("TpMediaExport", "image upload progress = " + progress);
                    if (progress % 10 == 0) {
                        TLog.loge("Taopai", "TpMediaExport", "image upload progress = " + progress + ",path = " + mOriginPath);
                    }
                    UIPoster.post(() -> mExportListener.onExportProgress(progress));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged here; failure reporting happens in the subscribe
                // callback.
                TLog.loge("Taopai", "TpMediaExport", "image upload error " + e.getMessage() + ",path = " + mOriginPath);
            }

            @Override
            public void onComplete() {

            }
        }).subscribe((result, throwable) -> {
            // Runs once per upload attempt with either a result or a throwable; onExportDone fires
            // on every attempt, including one that leads to a retry.
            if (null != mTaskListener) {
                mTaskListener.onExportDone(TpImageExportTask.this);
            }
            if (null != result) {
                // Adds the cached dimensions to the result map, so the listener receives them with
                // the upload response.
                if (null != result.getResult()) {
                    result.getResult().put("width", String.valueOf(mWidth));
                    result.getResult().put("height", String.valueOf(mHeight));
                }
                UTHelper.statMediaExportSuccess(
                    mBizLine,
                    mBizScene,
                    mBizCode,
                    "photo",
                    new File(mOriginPath).length(),
                    System.currentTimeMillis() - mStartTime,
                    mWidth,
                    mHeight,
                    null
                );
                TLog.loge("Taopai", "TpMediaExport", "image upload success, file url = " + result.getFileUrl() + ", path = " + mOriginPath);
                // Progress 100 and success are posted in one UI runnable, in that order.
                UIPoster.post(() -> {
                    mExportListener.onExportProgress(100);
                    mExportListener.onExportSucceed(mOriginPath, result, null);
                });
            } else {
                String throwableMsg = throwable != null ? throwable.getMessage() : "no error";
                TLog.loge("Taopai", "TpMediaExport", "image upload fail, error = " + throwableMsg + ", path = " + mOriginPath);
                statFail(-9998, throwableMsg, throwable);

                // Fails at once if a retry already happened or the config disables retries;
                // otherwise one more attempt is made and mIsHadRetry blocks any further one.
                if (mIsHadRetry || !TpSdkOrangeHelper.isOpenMediaExportUploadRetry()) {
                    //直接回调失败
                    UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, -9998, "", throwableMsg));
                } else {
                    mIsHadRetry = true;
                    // The converted error's message decides between re-exporting the image and
                    // re-uploading the same path.
                    TpUploadError error = TpUploadError.convert(-9998, throwable);
                    TLog.loge("Taopai", "TpMediaExport", "image upload retry upload , error = " + error.toString());
                    //上传重试
                    if (TpSdkOrangeHelper.isEnableImageFailReExport() && TopicUtils.isReExportImage(error.errMsg)) {
                        //失败的异常，需要重新导出再上传
                        String reExportPath = TopicUtils.overrideImage(mContext, path, mMaxUploadSize);
                        // The re-exported file, built from the uploaded path and the caller's byte
                        // limit, is uploaded instead; an empty result ends with a -9998 failure.
                        TLog.loge("Taopai", "TpMediaExport", "image export again ,path = " + reExportPath);
                        if (!TextUtils.isEmpty(reExportPath)) {
                            uploadImage(reExportPath);
                        } else {
                            TLog.loge("Taopai", "TpMediaExport", "image export fail");
                            UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, -9998, "", throwableMsg));
                        }
                    } else {
                        // Plain retry of the same file.
                        uploadImage(path);
                    }
                }
            }
        });
    }

    /**
     * Records a failure stat. For an UploaderTaskException that carries a TaskError, that error's
     * code, subcode and info replace the numeric code and message passed in.
     */
    private void statFail(int errorCode, String message, Throwable throwable) {
        String errorCodeStr = String.valueOf(errorCode);
        String subCode = "";
        //上传错误，需要解析ErrorCode
        if (throwable instanceof UploaderTaskException) {
            TaskError error = ((UploaderTaskException) throwable).error;
            if (error != null) {
                errorCodeStr = error.code;
                subCode = error.subcode;
                message = error.info;
            }
        }
        UTHelper.statMediaExportFail(
            mBizLine,
            mBizScene,
            mBizCode,
            "photo",
            errorCodeStr,
            subCode,
            message,
            System.currentTimeMillis() - mStartTime,
            new File(mOriginPath).length(),
            mWidth,
            mHeight,
            null
        );
    }

    /**
     * Ends the task, posts -9997 to the listener and records the stat; both compression paths use
     * it.
     */
    private void notifyCompressFail() {
        TLog.loge("Taopai", "TpMediaExport", "image compress fail");
        if (null != mTaskListener) {
            mTaskListener.onExportDone(this);
        }
        UIPoster.post(() -> mExportListener.onExportFail(mOriginPath, -9997, "", "compress fail"));
        statFail(-9997, "", null);
    }

    @Override
    public void cancel() {
        TLog.loge("Taopai", "TpMediaExport", "image upload cancel, path = " + mOriginPath);
        if (mCurrentTask != null && !mCurrentTask.isDisposed()) {
            mCurrentTask.dispose();
        }
        mIsCancel = true;
        if (null != mTaskListener) {
            mTaskListener.onExportDone(this);
        }
    }

    /**
     * The name comes from the source path's hashCode, so repeated exports of the same path reuse
     * and overwrite one temp file; PathConfig builds the full path from that name and the source
     * path.
     */
    private File getTempImageFile() {
        String path = PathConfig.getImageOutputPath(
            mContext,
            "compress_" + mOriginPath.hashCode(),
            mOriginPath);
        return new File(path);
    }
}
