/*
 * Holds a MediaCodec together with a MediaFormat, both given at construction and exposed only
 * through getters.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

public final class MediaCodecContext {
        private MediaCodec mediaCodec;
        private MediaFormat mediaFormat;

        /**
         * Neither argument is checked for null, and both references are stored as given.
         */
        public MediaCodecContext(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            this.mediaCodec = mediaCodec;
            this.mediaFormat = mediaFormat;
        }

        public final MediaCodec getMediaCodec() {
            return mediaCodec;
        }

        public final MediaFormat getMediaFormat() {
            return mediaFormat;
        }

}
