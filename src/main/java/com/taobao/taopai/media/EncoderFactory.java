package com.taobao.taopai.media;

import android.media.MediaFormat;

/**
 * Makes an encoder for a raw format: a MediaCodecContext, or an ff VideoEncoderContext.
 */
public interface EncoderFactory {
    Object createEncoder(MediaFormat format);
}
