/*
 * Implements BiConsumer for an audio capture device and its MediaFormat, bound to the
 * RecorderModel given at construction.
 */
package com.taobao.taopai.business.record.fragment;

import android.media.MediaFormat;

import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.function.BiConsumer;

import java.util.Objects;

public final /* synthetic */ class SocialRecordVideoFragment$$ExternalSyntheticLambda2 implements BiConsumer {
    public final /* synthetic */ RecorderModel f$0;

    public /* synthetic */ SocialRecordVideoFragment$$ExternalSyntheticLambda2( RecorderModel recorderModel) {
        this.f$0 = recorderModel;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        RecorderModel recorderModel = this.f$0;
        // These casts throw ClassCastException if accept receives arguments of other types.
        AudioCaptureDevice device = (AudioCaptureDevice) obj;
        MediaFormat format = (MediaFormat) obj2;
        // Throws NullPointerException when the model captured at construction is null.
        Objects.requireNonNull(recorderModel);
    }
}
