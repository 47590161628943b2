package com.taobao.taopai.business.videomerge;

import com.taobao.taopai.business.project.Project;

/**
 * Hands the result of copying the original video on to the exporter's callback.
 */
final class VideoMergeExporter$1 implements VideoMergeHelper$OnTPMergeManagerCallback {

    final VideoMergeExporter exporter;
    final Project project;

    VideoMergeExporter$1(VideoMergeExporter exporter, Project project) {
        this.exporter = exporter;
        this.project = project;
    }

    @Override
    public void onComplete(String path) {
        VideoMergeExporter.dispatchComplete(exporter, path);
    }

    @Override
    public void onAndroidQCopyFail(Exception e) {
        VideoMergeExporter.dispatchError(exporter, e);
    }
}
