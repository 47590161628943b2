/*
 * Adapts one stored object to four callback interfaces. Each interface method casts the stored
 * target to a different concrete type and forwards its arguments to a method or static helper on
 * that type. The runtime type of target therefore decides which callback may be used, and calling
 * any other one fails with ClassCastException at the cast.
 */
package com.taobao.taopai.business.common;

import android.graphics.Bitmap;

import com.taobao.taopai.business.edit.view.TPVideoClipAreaView;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaGraph;
import com.taobao.taopai.mediafw.MediaGraphClient;
import com.taobao.taopai.mediafw.MediaPipeline;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.functions.BiConsumer;

public final class BaseActivity$$ExternalSyntheticLambda2 implements BiConsumer, IMusicScrollToBottomListener, TimelineThumbnailer.OnProgressCallback, MediaGraphClient {
    /**
     * Set once by the constructor and never reassigned; all four callbacks read it.
     */
    public final Object target;

    public BaseActivity$$ExternalSyntheticLambda2(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onScrollToBottom() {
        ((AbstractMusicListPresenter) this.target).onScrollToBottom();
    }

    @Override
    public final int mutate(MediaPipeline mediaPipeline, MediaGraph mediaGraph) {
        // Graph setup is handed to the transcoder, and the result is always 0 whatever the helper
        // does.
        DefaultMediaTranscoder.$r8$lambda$1aPc3TZsrPPaUeDGv4g33jLRpbk((DefaultMediaTranscoder) this.target, mediaGraph);
        return 0;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The BiConsumer's two arguments are the upload result and its error, passed in that order
        // to the activity's static handler.
        BaseActivity.deliverSyncUploadResponse((BaseActivity) this.target, (ShareVideoInfo) obj, (Throwable) obj2);
    }

    @Override
    public final void onProgress(TimelineThumbnailer timelineThumbnailer, int i, Bitmap bitmap) {
        // The thumbnail index and bitmap reach the clip view unchanged, together with the
        // thumbnailer that produced them.
        TPVideoClipAreaView.$r8$lambda$vl39d1ol7CrTJUzqh_uX0jDdsrM((TPVideoClipAreaView) this.target, timelineThumbnailer, i, bitmap);
    }
}
