/*
 * Holds one captured object and serves as two kinds of callback, each of which casts arg0 to the
 * type it needs. As a MediaGraphClient it runs DefaultMediaTranscoder.configurePipeline, and as a
 * thumbnail progress callback it forwards to TPVideoClipAreaView.
 */
package com.taobao.taopai.media;

import android.graphics.Bitmap;

import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.taopai.mediafw.impl.DefaultMediaPipeline;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public final /* synthetic */ class DefaultMediaTranscoder$$ExternalSyntheticLambda12 implements TimelineThumbnailer.OnProgressCallback, MediaGraphClient {
    /**
     * Must be a DefaultMediaTranscoder when used as a graph client and a TPVideoClipAreaView when
     * used for progress, or the cast throws ClassCastException.
     */
    public final /* synthetic */ Object arg0;

    public /* synthetic */ DefaultMediaTranscoder$$ExternalSyntheticLambda12(Object obj) {
        this.arg0 = obj;
    }

    @Override // com.taobao.taopai.mediafw.MediaGraphClient
    public final int mutate(MediaPipeline mediaPipeline, MediaGraph mediaGraph) {
        ((DefaultMediaTranscoder) this.arg0).configurePipeline((DefaultMediaPipeline) mediaGraph);
        return 0;
    }

    @Override // com.taobao.tixel.api.android.TimelineThumbnailer.OnProgressCallback
    public final void onProgress(TimelineThumbnailer timelineThumbnailer, int i, Bitmap bitmap) {
        ((TPVideoClipAreaView) this.arg0).lambda$setupView$2$TPVideoClipAreaView(timelineThumbnailer, i, bitmap);
    }
}
