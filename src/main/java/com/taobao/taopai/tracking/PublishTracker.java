package com.taobao.taopai.tracking;

/**
 * Tracks one publish: the video and image uploads, then the submit. Implemented by
 * PublishTrackerImpl.
 */
public interface PublishTracker {

    void uploadVideoBegin();

    void uploadVideoSuccess(String file, String videoUrl, String fileId);

    void uploadVideoFailed(Throwable th);

    void uploadImageBegin();

    void uploadImageSuccess(String file, String url);

    void uploadImageFailed(Throwable th);

    void publishBegin();

    void publishSuccess(String contentId);

    void publishFailed(Throwable th);
}
