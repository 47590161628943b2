/*
 * Gives one object two unrelated roles: as a Consumer it sends a camera report for the given
 * camera client, and as a MediaNodeFactory it creates an FFVideoEncoder node.
 */
package com.taobao.taopai.business.session;

import android.content.Context;
import android.os.Looper;

import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaNodeFactory;
import com.taobao.taopai.mediafw.MediaNodeHost;
import com.taobao.taopai.mediafw.impl.FFVideoEncoder;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.tracking.android.CameraReportSupport;

public final class SessionHandlers implements MediaNodeFactory, Consumer {
    public final Object second;
    public final Object first;

    @Override
    public final void accept(Object object) {
        // Consumer role: first must be a Context and second a Tracker, or the casts throw.
        CameraReportSupport.sendCameraReport((Context) first, (Tracker)second, ((CameraClient)object).getActiveCameraCharacteristicSet());
    }

    public SessionHandlers(Object object, Object object2) {
        first = object;
        second = object2;
    }

    @Override
    public final MediaNode newMediaNode(MediaNodeHost mediaNodeHost) {
        // Factory role: first must be a Looper and second a VideoEncoderContext.
        return new FFVideoEncoder(mediaNodeHost, (Looper)first, (VideoEncoderContext)second);
    }
}
