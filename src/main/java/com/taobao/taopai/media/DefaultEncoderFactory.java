/*
 * Picks an encoder from the raw format's mime. Raw audio gets a MediaCodec AAC-LC encoder. Video
 * gets a MediaCodec encoder when flag bit 1 is set, and otherwise an x264 context opened with a
 * Dictionary of options. The MediaCodec video settings come from the query string in
 * setVideoMediaCodecOptions. The import or export reason only changes the default video bitrate.
 */
package com.taobao.taopai.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.taobao.taopai.media.ff.Dictionary;
import com.taobao.taopai.media.ff.VideoEncoderContext;
import com.taobao.tixel.android.media.MediaFormatSupport;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Makes the encoders of import (reason 0) and export (reason 1). Audio is encoded to AAC by
 * MediaCodec; video to H.264 by MediaCodec on surface input with flag 1 ("media-codec"), else by
 * x264 with the options given. Flag 4 ("use-color-description") carries the color keys of the
 * raw format over.
 */
public final class DefaultEncoderFactory implements EncoderFactory {

    /**
     * Decides the default MediaCodec video bitrate: 4,000,000 when it is 1, and 2,500,000 for any
     * other value.
     */
    private final int reason;
    /**
     * A bit set. Bit 1 chooses MediaCodec over x264 for video, and bit 4 carries the color range
     * or color space over from the raw format.
     */
    private final int flags;
    /**
     * Parsed into the x264 options after the size and the color space have been set. A null or
     * empty value adds nothing.
     */
    private String x264EncoderOptions;
    private String videoMediaCodecOptions;
    /**
     * Used for every AAC encoder this factory makes, whatever the reason.
     */
    private int exportAudioBitrate = 128000;

    public DefaultEncoderFactory(int reason, int flags) {
        this.reason = reason;
        this.flags = flags;
    }

    public void setX264EncoderOptions(String options) {
        this.x264EncoderOptions = options;
    }

    /**
     * The MediaCodec video format as a query (see MediaFormatSupport.parseMediaFormat): mime,
     * tixel-bitrate-size-ratio (bits per second per pixel), tixel-g (seconds between key frames) and
     * latency, e.g. "mime=video/avc&tixel-bitrate-size-ratio=4.3403".
     */
    public void setVideoMediaCodecOptions(String options) {
        this.videoMediaCodecOptions = options;
    }

    public void setExportAudioBitrate(int bitrate) {
        this.exportAudioBitrate = bitrate;
    }

    @Override
    public Object createEncoder(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            // Keeps the raw format's sample rate and channel count, so only the codec changes.
            MediaFormat out = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            out.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            out.setInteger(MediaFormat.KEY_BIT_RATE, exportAudioBitrate);
            return createMediaCodec(out);
        }
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (0 != (flags & 1)) {
            MediaFormat options = MediaFormatSupport.parseMediaFormat(videoMediaCodecOptions);
            // Falls back to an empty format, so each setting below takes its default.
            if (null == options) {
                options = new MediaFormat();
            }
            // Without a mime in the options, the encoder is H.264.
            String outMime = options.containsKey(MediaFormat.KEY_MIME) ? options.getString(MediaFormat.KEY_MIME) : MediaFormat.MIMETYPE_VIDEO_AVC;
            MediaFormat out = MediaFormat.createVideoFormat(outMime, width, height);
            // The encoder takes its frames from an input surface, not from buffers.
            out.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // The frame rate is always 30 here, whatever the raw format's rate.
            out.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            out.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, MediaFormatSupport.getInteger(options, "tixel-g", 1));
            // the bitrate is the ratio times the pixels of a frame: 4.3403 gives 4 Mbps at 720x1280
            out.setInteger(MediaFormat.KEY_BIT_RATE, options.containsKey("tixel-bitrate-size-ratio")
                    ? (int) (options.getFloat("tixel-bitrate-size-ratio") * width * height) : 1 == reason ? 4000000 : 2500000);
            if (options.containsKey(MediaFormat.KEY_LATENCY)) {
                out.setInteger(MediaFormat.KEY_LATENCY, options.getInteger(MediaFormat.KEY_LATENCY));
            }
            if (0 != (flags & 4) && format.containsKey(MediaFormat.KEY_COLOR_RANGE)) {
                out.setInteger(MediaFormat.KEY_COLOR_RANGE, format.getInteger(MediaFormat.KEY_COLOR_RANGE));
            }
            return createMediaCodec(out);
        }
        VideoEncoderContext context = new VideoEncoderContext();
        // Closes the options once the context has been opened with them.
        try (Dictionary options = new Dictionary()) {
            options.setSize(width, height);
            options.setRational();
            if (0 != (flags & 4) && format.containsKey("ff-colorspace")) {
                options.set(VideoEncoderContext.OPT_S_COLORSPACE, format.getString("ff-colorspace"));
            }
            if (null != x264EncoderOptions && !x264EncoderOptions.isEmpty()) {
                options.parseString(x264EncoderOptions);
            }
            context.open(options);
        }
        return context;
    }

    private static MediaCodecContext createMediaCodec(MediaFormat format) {
        MediaCodec codec;
        try {
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            // Rethrows the failure unchecked, because createEncoder can't throw checked
            // exceptions.
            throw new UncheckedIOException(e);
        }
        // Configures with no surface and no crypto, as an encoder.
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return new MediaCodecContext(codec, format);
    }
}
