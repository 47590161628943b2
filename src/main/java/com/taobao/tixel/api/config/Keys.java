/*
 * Collects configuration keys with their defaults: boolean switches for compositor, camera,
 * recorder and media player behavior, string keys holding encoder option strings, an integer key
 * for export audio bitrate, and 32-bit flag-set keys whose names map to bits through paired
 * arrays. Several raw string constants repeat the names of typed keys so both forms address the
 * same setting. The DEFAULT_ constants spell out flag combinations bit by bit and match the
 * defaults of the flag-set keys.
 */
package com.taobao.tixel.api.config;

import com.taobao.tixel.configuration.BitSet32Key;
import com.taobao.tixel.configuration.BooleanKey;
import com.taobao.tixel.configuration.IntegerKey;
import com.taobao.tixel.configuration.StringKey;

public interface Keys {

    /**
     * Both compositor switches default to false.
     */
    BooleanKey USE_BASIC_COMPOSITOR_IMPL = BooleanKey.of("useBasicCompositorImpl", false);
    BooleanKey USE_NATIVE_COMPOSITOR_IMPL = BooleanKey.of("useNativeCompositorImpl", false);
    //use legacy camera only
    BooleanKey CAPTURE_LEGACY_CAMERA_ONLY = BooleanKey.of("capture/legacy-camera-only", false);
    //use stable camera client
    BooleanKey STABLE_CAMERA_CLIENT = BooleanKey.of("capture/stable-camera-client", false);
    BooleanKey CAPTURE_RECORDING_HINT_BROKEN = BooleanKey.of("capture/recording-hint-broken", false);
    BooleanKey RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE = BooleanKey.of("recorderVideoEncoderUseRealFrameRate", true);

    /**
     * Same string as USE_BASIC_COMPOSITOR_IMPL, and the next constant matches
     * RECORDER_VIDEO_ENCODER_USE_REAL_FRAME_RATE; keep each pair equal when renaming.
     */
    String KEY_USE_BASE_COMPOSITOR = "useBasicCompositorImpl";
    String KEY_RECORD_FRAME_RATE = "recorderVideoEncoderUseRealFrameRate";

    /**
     * The name is held in a constant so USE_RACE_RENDER, defaulting to true, and raw lookups share
     * one spelling.
     */
    String KEY_USE_RACE = "compositor/race-renderer";
    BooleanKey USE_RACE_RENDER = BooleanKey.of(KEY_USE_RACE, true);

    /**
     * Equals the name given to EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS further down.
     */
    String KEY_MEDIA_CODEC = "exporter/video/media-codec/options";

    /**
     * Equals the name given to RECORDER_VIDEO_MEDIA_CODEC_OPTIONS.
     */
    String KEY_RECORD_VIDEO_OPTIONS = "recorder/video/media-codec/options";
    BooleanKey VIDEO_COMPOSITOR_RESIZABLE_STAGE = BooleanKey.of("video-compositor/resizable-stage", true);

    /**
     * Equals the name given to IMPORTER_VIDEO_X264_OPTIONS, as the exporter x264 constant below
     * matches EXPORTER_VIDEO_X264_OPTIONS.
     */
    String KEY_IMPORT_VIDEO_X264 = "importer/video/x264/options";
    String KEY_EXPORT_AUDIO_BITRATE = "exporter/audio/bitrate";
    String KEY_EXPORT_VIDEO_X264_OPTIONS = "exporter/video/x264/options";
    BooleanKey KEY_B_ENABLE_GRAPHICS_DEVICE_REPORT = BooleanKey.of("enableGraphicsDeviceReport", true);

    BooleanKey RECORDER_MULTI_THREAD_RENDER = BooleanKey.of("recorderMultiThreadRender", true);

    /**
     * Whether MediaPlayer seek modes are supported
     */
    BooleanKey MEDIA_PLAYER_SEEK_MODE_SUPPORT = BooleanKey.of("mediaPlayerSeekModeSupport", true);

    /**
     * The two arrays line up by position: media-codec is bit 0, value 1, and use-color-description
     * is bit 2, value 4.
     */
    String[] DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST = new String[]{"media-codec", "use-color-description"};
    int[] DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST = new int[]{1 << 0, 1 << 2};

    /**
     * The default 4 sets only use-color-description, equal to DEFAULT_IMPORTER_ENCODER_FLAG_SET;
     * the exporter key below defaults to 0, no flags.
     */
    BitSet32Key KEY_O_IMPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = BitSet32Key.of("importerDefaultEncoderFactoryFlags",
            4, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);
    BitSet32Key KEY_O_EXPORTER_DEFAULT_ENCODER_FACTORY_FLAGS = BitSet32Key.of("exporterDefaultEncoderFactoryFlags",
            0, DEFAULT_ENCODER_FACTORY_FLAG_NAME_LIST, DEFAULT_ENCODER_FACTORY_FLAG_BIT_LIST);

    /**
     * Names pair with the value list below by position, not bit order: fix-dec-color-desc comes
     * last yet maps to 1 << 2.
     */
    String[] MEDIA_POLICY_BIT_SET_NAME_LIST = new String[]{
            "video-encoder-thread", "fix-video-timestamp", "fix-close-order", "noop-finalize", "fix-dec-color-desc"};
    /**
     * Integer.MIN_VALUE is 1 << 31, the sign bit, so noop-finalize occupies the top bit.
     */
    int[] MEDIA_POLICY_BIT_SET_VALUE_LIST = new int[]{
            1 << 0, 1 << 1, 1 << 30, Integer.MIN_VALUE, 1 << 2};
    /**
     * The default is DEFAULT_IMPORTER_MEDIA_POLICIES written out: bits 31, 30, 2 and 1 give
     * -2147483648 + 1073741824 + 4 + 2 = -1073741818, leaving video-encoder-thread, bit 0, off.
     */
    BitSet32Key KEY_IMPORTER_MEDIA_POLICIES = BitSet32Key.of("importerMediaPolicies",
            -1073741818, MEDIA_POLICY_BIT_SET_NAME_LIST, MEDIA_POLICY_BIT_SET_VALUE_LIST);

    /**
     * Pairs with the name list below by position: video-encoder-thread is 1 and
     * fix-video-timestamp is 2; EXPORTER_FLAGS defaults to 2, matching DEFAULT_EXPORTER_FLAGS.
     */
    int[] COMPOSITION_EXPORTER_FLAG_BIT_LIST = new int[]{1 << 0, 1 << 1};

    String[] COMPOSITION_EXPORTER_FLAG_NAME_LIST = new String[]{
            "video-encoder-thread", "fix-video-timestamp"};

    /**
     * Flags for the composition exporter
     */
    BitSet32Key EXPORTER_FLAGS = BitSet32Key.of("exporterFlags", 2, COMPOSITION_EXPORTER_FLAG_NAME_LIST, COMPOSITION_EXPORTER_FLAG_BIT_LIST);

    /**
     * Options for video encoder in the exporter
     */
    StringKey EXPORTER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.of("exporter/video/media-codec/options");
    /**
     * Options for recorder preview record
     */
    StringKey RECORDER_VIDEO_MEDIA_CODEC_OPTIONS = StringKey.of("recorder/video/media-codec/options");

    /**
     * Options for x264 encoder in the exporter
     */
    StringKey EXPORTER_VIDEO_X264_OPTIONS = StringKey.of("exporter/video/x264/options");

    IntegerKey EXPORTER_AUDIO_BITRATE = IntegerKey.of();

    /**
     * Options for x264 encoder in the importer
     */
    StringKey IMPORTER_VIDEO_X264_OPTIONS = StringKey.of("importer/video/x264/options");

    /**
     * Evaluates to 2.
     */
    int DEFAULT_EXPORTER_FLAGS = 0
            | (1 << 1) // fix video timestamp
            ;
    /**
     * Bit 31 makes this a negative int, -1073741818, the value used as the importer media policy
     * default.
     */
    int DEFAULT_IMPORTER_MEDIA_POLICIES = 0
            | (1 << 1) // fix video timestamp
            | (1 << 2) // fix decoder color description
            | (1 << 30) // fix for close order
            | (1 << 31) // no-op finalize
            ;

    /**
     * Evaluates to 4, the same as the importer encoder factory flag default.
     */
    int DEFAULT_IMPORTER_ENCODER_FLAG_SET = 0
            | (1 << 2) // use-color-description
            ;
}
