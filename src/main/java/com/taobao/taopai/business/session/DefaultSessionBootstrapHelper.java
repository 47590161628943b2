/*
 * Builds a DefaultEncoderFactory from the session configuration's flags. It then adds video and
 * audio encoder options read from the configuration, with export and import each using their own
 * keys and tweaks.
 */
package com.taobao.taopai.business.session;

import android.text.TextUtils;

import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.tixel.api.config.Keys;
import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.logging.Log;

final class DefaultSessionBootstrapHelper {

	/**
	 * reason 1 sets x264, MediaCodec and audio bitrate options. reason 0 sets only x264 options.
	 * Any other reason returns the factory with just its flags.
	 */
	static DefaultEncoderFactory createDefaultEncoderFactory(SessionConfiguration configuration, int reason, BitSet32Key configKey, boolean useFastestVideoEncoder, int videoBitrate) {
		final int flags = configuration.getBitSet32(configKey);
		final DefaultEncoderFactory edf = new DefaultEncoderFactory(reason, flags);

		// 1: export, 0: import
		if (1 == reason) {

			{
				String x264Options = configuration.getString(Keys.EXPORTER_VIDEO_X264_OPTIONS);
				if (null != x264Options) {
					if (useFastestVideoEncoder) {
						// Only the exact text "preset=veryfast" is swapped; a string without it is
						// kept unchanged.
						x264Options = x264Options.replace("preset=veryfast", "preset=ultrafast");
					}
					// Example: videoBitrate 2500000 turns "maxrate=4000000" into
					// "maxrate=2500000". Zero or negative keeps the configured maxrate, and
					// nothing changes if that exact text is absent.
					if (videoBitrate > 0) {
						String regex = "maxrate=4000000";
						String bitrateOption = "maxrate=" + videoBitrate;
                        x264Options = x264Options.replace(regex, bitrateOption);
                    }

                    edf.setX264EncoderOptions(x264Options);
                }
            }

            {
                final String options = configuration.getString(Keys.EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS);
                if (null != options) {
                    edf.setVideoMediaCodecOptions(options);
                }
            }

            {
                // Starts from the key's default, so a missing value or one that fails to parse
                // leaves the default in place. A parse failure is only logged.
                int bitrate = Keys.EXPORTER_AUDIO_BITRATE.defaultValue;
                String description = configuration.getString(Keys.EXPORTER_AUDIO_BITRATE.name);
                if (null != description) {
                    try {
                        bitrate = Integer.parseInt(description);
                    } catch (Throwable ex) {
                        Log.e("SessionConfig", "failed to get integer configuration", ex);
                    }
                }
                edf.setExportAudioBitrate(bitrate);
            }
        } else if (0 == reason) {
            String x264Options = configuration.getString(Keys.IMPORTER_VIDEO_X264_OPTIONS);
            if (null != x264Options) {
                // Replaces the bare word "veryfast" wherever it appears, unlike the export path's
                // "preset=" match. An empty string is still passed to the factory.
                if (!TextUtils.isEmpty(x264Options)) {
                    if (useFastestVideoEncoder) {
                        x264Options = x264Options.replace("veryfast", "ultrafast");
                    }
                }

                edf.setX264EncoderOptions(x264Options);
            }
        }
        return edf;
    }

}
