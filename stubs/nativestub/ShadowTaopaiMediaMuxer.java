// Stand-in for the natives of com.taobao.taopai.media.MediaMuxer (a Robolectric shadow): muxes the samples into an MP4 with the platform's MediaMuxer.
package nativestub;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * The codec ids are those that the Java side passes: 28 AVC, 174 HEVC, 86018 AAC, 86017 MP3.
 * Failures come back as -EIO (-5).
 */
@Implements(className = "com.taobao.taopai.media.MediaMuxer", isInAndroidSdk = false)
public class ShadowTaopaiMediaMuxer {
    /**
     * The protocol, format and options strings are ignored. Every output is MP4 on the IOContext's
     * path or descriptor, and a handle that is neither gives 0.
     */
    @Implementation
    protected static long nInitialize(long nContext, String contextProtocol, String format, String options) {
        Object target = ShadowIOContext.target(nContext);
        try {
            android.media.MediaMuxer muxer;
            if (target instanceof ParcelFileDescriptor) {
                muxer = new android.media.MediaMuxer(((ParcelFileDescriptor) target).getFileDescriptor(),
                        android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else if (target instanceof String) {
                muxer = new android.media.MediaMuxer((String) target,
                        android.media.MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } else {
                return 0;
            }
            return NativeHandles.put(muxer);
        } catch (Exception e) {
            return 0;
        }
    }

    private static android.media.MediaMuxer muxer(long nPtr) {
        return NativeHandles.get(nPtr);
    }

    private static ByteBuffer slice(ByteBuffer packed, int offset, int length) {
        ByteBuffer copy = ByteBuffer.allocate(length);
        for (int i = 0; i < length; i++) {
            copy.put(packed.get(offset + i));
        }
        copy.flip();
        return copy;
    }

    private static int addTrack(long nPtr, MediaFormat format) {
        try {
            return muxer(nPtr).addTrack(format);
        } catch (Exception e) {
            return ShadowNativeMediaJoiner.EIO;
        }
    }

    @Implementation
    protected static int nAddUncodedAudioTrack(long nPtr, int audioSampleRate, int audioChannelCount, int audioSampleFormat) {
        // audioSampleFormat is ignored, so the track is declared as raw audio with only a rate and
        // a channel count.
        return addTrack(nPtr, MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, audioSampleRate, audioChannelCount));
    }

    @Implementation
    protected static int nAddAudioTrack(long nPtr, int codecId, int audioSampleRate, int audioChannelCount,
            ByteBuffer packed, int sps, int pps, int sei) {
        String mime = 86017 == codecId ? MediaFormat.MIMETYPE_AUDIO_MPEG : MediaFormat.MIMETYPE_AUDIO_AAC;
        MediaFormat format = MediaFormat.createAudioFormat(mime, audioSampleRate, audioChannelCount);
        // Only the first sps bytes become csd-0. pps and sei are ignored for audio.
        if (sps > 0) {
            format.setByteBuffer("csd-0", slice(packed, 0, sps));
        }
        return addTrack(nPtr, format);
    }

    @Implementation
    protected static int nAddVideoTrack(long nPtr, int codecId, int videoDisplayWidth, int videoDisplayHeight,
            ByteBuffer packed, int sps, int pps, int videoRotation) {
        String mime = 174 == codecId ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, videoDisplayWidth, videoDisplayHeight);
        if (sps > 0) {
            format.setByteBuffer("csd-0", slice(packed, 0, sps));
        }
        if (pps > 0) {
            format.setByteBuffer("csd-1", slice(packed, sps, pps));
        }
        if (0 != videoRotation) {
            muxer(nPtr).setOrientationHint(videoRotation);
        }
        return addTrack(nPtr, format);
    }

    @Implementation
    protected static int nStart(long nPtr, String profile) {
        // The profile string is ignored here.
        try {
            muxer(nPtr).start();
            return 0;
        } catch (Exception e) {
            return ShadowNativeMediaJoiner.EIO;
        }
    }

    @Implementation
    protected static int nWriteSampleData(long nPtr, int streamId, ByteBuffer byteBuf, int offset, int length,
            long presentationTimeUs, long durationUs, int flags) {
        // durationUs is ignored because the platform muxer takes only offset, size, time and
        // flags.
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(offset, length, presentationTimeUs, flags);
        try {
            muxer(nPtr).writeSampleData(streamId, byteBuf, info);
            return 0;
        } catch (Exception e) {
            return ShadowNativeMediaJoiner.EIO;
        }
    }

    @Implementation
    protected static int nStop(long nPtr) {
        try {
            muxer(nPtr).stop();
            return 0;
        } catch (Exception e) {
            return ShadowNativeMediaJoiner.EIO;
        }
    }

    @Implementation
    protected static void nClose(long nPtr) {
        android.media.MediaMuxer muxer = muxer(nPtr);
        NativeHandles.remove(nPtr);
        if (null != muxer) {
            try {
                muxer.release();
            } catch (Exception ignored) {
                // a muxer that never started has nothing to free
            }
        }
    }
}
