/*
 * Receives upload events for a video and its cover image and reports starts, successes and
 * failures to an optional PublishTracker. Progress values are only written to the log. Every
 * tracker report is skipped when the tracker is null. Completion reports read the local paths, and
 * for the video also the file id, from the shared ShareVideoInfo.
 */
package com.taobao.taopai.business.common;

import android.util.Log;

import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.PublishTracker;

final class PublishUploadCallback implements UploadObservables.UploadCallback{
    /**
     * May be null, in which case every callback does nothing except the two progress logs.
     */
    final PublishTracker tracker;
    /**
     * Supplies the local video and cover paths and the file id; it is read only when tracker is
     * non-null.
     */
    final ShareVideoInfo info;

    PublishUploadCallback(PublishTracker tracker, ShareVideoInfo info) {
        this.tracker = tracker;
        this.info = info;
    }

    @Override
    public final void onVideoStart() {
        if (tracker != null) {
            String file = info.mLocalVideoPath;
            tracker.uploadVideoBegin();
        }
    }

    @Override
    public final void onVideoProgress(int i) {
        // Progress is logged under the BaseActivity tag and never forwarded to the tracker.
        Log.i("taopai-BaseActivity", "onVideoProgress " + i, null);
    }

    @Override
    public final void onVideoUploadCompleted(String url, String md5) {
        // The field is copied into a local, so the null check and the call use the same reference.
        PublishTracker tracker = this.tracker;
        if (tracker != null) {
            String file = info.mLocalVideoPath;
            // The tracker gets the local video path with the remote url and the file id of the
            // upload.
            tracker.uploadVideoSuccess(file, url, info.fileId);
        }
    }

    @Override
    public final void onVideoError(Throwable e) {
        PublishTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.uploadVideoFailed(e);
        }
    }

    public final void onCoverStart() {
        if (tracker != null) {
            String file = info.mLocalVideoCoverPath;
            tracker.uploadImageBegin();
        }
    }

    @Override
    public final void onCoverProgress(int i) {
        Log.i("taopai-BaseActivity", "onCoverProgress " + i, null);
    }

    @Override
    public final void onCoverUploadCompleted(String url) {
        PublishTracker tracker = this.tracker;
        if (tracker != null) {
            String file = info.mLocalVideoCoverPath;
            // Unlike the video success report, the cover report carries no file id.
            tracker.uploadImageSuccess(file, url);
        }
    }

    @Override
    public final void onCoverError(Throwable e) {
        PublishTracker tracker = this.tracker;
        if (tracker != null) {
            tracker.uploadImageFailed(e);
        }
    }

}
