/*
 * Adapts ImageExporter.Callback to the fragment's lambda$takeScreenShot$3 method. Construction
 * captures the fragment, a bitmap, the exporter, a timed image and the output width and height.
 * Each state change then forwards those values to the fragment together with the callback's own
 * timed image and state.
 */
package com.taobao.taopai.business.record.fragment;

import android.graphics.Bitmap;

import com.taobao.taopai.business.image.task.ImageExporter;
import com.taobao.taopai.media.TimedImage;

public final /* synthetic */ class SocialRecordVideoFragment$$ExternalSyntheticLambda1 implements ImageExporter.Callback {
    public final /* synthetic */ SocialRecordVideoFragment f$0;
    public final /* synthetic */ Bitmap f$1;
    public final /* synthetic */ ImageExporter f$2;
    public final /* synthetic */ TimedImage f$3;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ int f$5;

    public /* synthetic */ SocialRecordVideoFragment$$ExternalSyntheticLambda1( SocialRecordVideoFragment socialRecordVideoFragment,  Bitmap bitmap,  ImageExporter imageExporter,  TimedImage timedImage, int outputWidth, int outputHeight) {
        this.f$0 = socialRecordVideoFragment;
        this.f$1 = bitmap;
        this.f$2 = imageExporter;
        this.f$3 = timedImage;
        this.f$4 = outputWidth;
        this.f$5 = outputHeight;
    }

    @Override // com.taobao.taopai.business.image.task.ImageExporter.Callback
    public final void onStateChange( TimedImage timedImage, int state) {
        // The captured values come first, then the image and state just reported, in the parameter
        // order the fragment method declares.
        this.f$0.lambda$takeScreenShot$3(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, timedImage, state);
    }
}
