package com.taobao.taopai.business.videomerge;

/**
 * Result of copying the original video: a local path, or the failure that stopped it.
 */
public interface VideoMergeHelper$OnTPMergeManagerCallback {
    void onComplete(String path);

    void onAndroidQCopyFail(Exception e);
}
