package com.taobao.taopai.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class BufferUtil {

    /**
     * The first count floats of the array in a direct buffer of native order, e.g. uniform data.
     */
    public static ByteBuffer toDirect(float[] array, int count) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder());
        buffer.asFloatBuffer().put(array, 0, count);
        return buffer;
    }

    /**
     * Whether the device has an HEVC decoder, so that an H.265 output can be played back.
     */
    public static boolean isH265DecoderSupport() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_HEVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
