package com.taobao.taopai2.export;

import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.uploader.export.ITaskResult;

/**
 * Hears one media export, on the UI thread: progress 0 to 100, then success, failure or cancel.
 */
public interface ITpMediaExportListener {

    void onExportProgress(int progress);

    /**
     * @param path          the exported file as given
     * @param uploadResult  the upload of an image
     * @param publishResult the upload, or the publish, of a video
     */
    void onExportSucceed(String path, ITaskResult uploadResult, UnifiedPublishResult publishResult);

    void onExportFail(String path, int errorCode, String subCode, String errorMsg);

    void onExportCancel();
}
