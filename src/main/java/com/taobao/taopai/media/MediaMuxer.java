/*
 * Wraps a native muxer handle bound to an IOContext, so Java code can declare tracks from
 * MediaFormat descriptions, start a session, write samples and stop it. nPtr holds the native
 * handle, and zero means the muxer has been closed. Every public method except close checks the
 * handle and throws IllegalStateException when it is zero. addTrack turns a MediaFormat into
 * native track parameters and returns the index that writeSampleData later takes. start, stop and
 * writeSampleData turn negative native results into PlatformIOException carrying the code. close
 * releases the IOContext and the native handle once, and finalize either closes the muxer or
 * reports a leak, depending on policyBitSet.
 */
package com.taobao.taopai.media;

import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.ff.IOContext;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.media.MediaFormatSupport;
import com.taobao.tixel.api.exception.PlatformIOException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;

public
class MediaMuxer
    implements Closeable
{
    /**
     * Native muxer handle from nInitialize, reset to zero by close; each method treats zero as the
     * closed state.
     */
    private long nPtr;

    /**
     * Flags passed in by the caller; only the top bit (0x80000000) is read, in finalize.
     */
    private final int policyBitSet;

    /**
     * Acquired for this muxer in the constructor and closed either by close or when native
     * initialization fails.
     */
    private final IOContext ioContext;

    /**
     * Receives the leak report from finalize.
     */
    private final Tracker tracker;

    public
    MediaMuxer(
        @NonNull IOContext ioContext,
        @Nullable String format,
        @Nullable String options,
        @NonNull Tracker tracker,
        int policyBitSet
    ) throws IOException {
        this.ioContext = ioContext;
        this.policyBitSet = policyBitSet;

        // The IOContext is acquired with this muxer as owner, and its handle goes to native code
        // with no protocol string; format and options may be null.
        this.nPtr = nInitialize(ioContext.acquire(this), null, format, options);
        if (0 == nPtr) {
            // Releases the IOContext acquired above, because close is never reached on an object
            // whose constructor throws.
            ioContext.close();
            throw new IOException("unable to create native muxer with AVIOContext: " + null + " " + format + " " + options);
        }

        // Assigned only after the native handle was created successfully.
        this.tracker = tracker;
    }

    /**
     * Raw audio takes the uncoded path; every other mime needs codec-specific data from csd-0 to
     * csd-2. That data is concatenated into one direct buffer, and the part lengths tell the
     * native side where each part ends. A negative native result is returned unchanged. Throws
     * IllegalArgumentException for an unsupported mime or a missing required csd buffer, and
     * IllegalStateException once closed.
     */
    public final
    int addTrack(MediaFormat mediaFormat)
    {
        if (0 == nPtr) {
            throw new IllegalStateException();
        }

        // 0: video, 1: audio
        int mediaType;
        // codec id as expected by the native muxer
        int codecId;
        final int trackIndex;

        final String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime.equals("audio/raw")) {
            // Missing sample rate or channel count default to zero here, unlike the encoded audio
            // branch below, which reads them with getInteger directly.
            final int audioSampleRate = MediaFormatSupport.getInteger(mediaFormat, "sample-rate", 0);
            final int audioChannelCount = MediaFormatSupport.getInteger(mediaFormat, "channel-count", 0);
            final int audioSampleFormat = MediaFormatSupport.getAudioSampleEncoding(mediaFormat);

            int ffmpegAudioSampleFormat;

            // Maps the platform PCM encoding to the sample-format code the native side expects;
            // the default label shares the 16-bit case, so any other encoding is sent as 1.
            switch (audioSampleFormat) {
                case AudioFormat.ENCODING_PCM_8BIT:
                    ffmpegAudioSampleFormat = 0;
                    break;
                default:
                case AudioFormat.ENCODING_PCM_16BIT:
                    ffmpegAudioSampleFormat = 1;
                    break;
                case AudioFormat.ENCODING_PCM_FLOAT:
                    ffmpegAudioSampleFormat = 3;
                    break;
            }
            trackIndex = nAddUncodedAudioTrack(
                nPtr,
                audioSampleRate,
                audioChannelCount,
                ffmpegAudioSampleFormat
            );
        } else {
            // Each length stays zero when its buffer is absent, so the packed buffer holds only
            // the parts present; remaining() counts from each buffer's current position.
            int spsLength = 0;
            final ByteBuffer sps = mediaFormat.getByteBuffer("csd-0");
            if (sps != null) {
                spsLength = sps.remaining();
            }

            int ppsLength = 0;
            final ByteBuffer pps = mediaFormat.getByteBuffer("csd-1");
            if (pps != null) {
                ppsLength = pps.remaining();
            }

            // The csd-2 length is passed as sei to audio tracks only; the video call gets the
            // csd-0 and csd-1 lengths but not this one.
            int sei = 0;
            final ByteBuffer buffer1 = mediaFormat.getByteBuffer("csd-2");
            if (buffer1 != null) {
                sei = buffer1.remaining();
            }

            // The codecId values are the ones the native muxer expects for each mime. HEVC and AAC
            // require csd-0, AVC requires csd-0 and csd-1, and MPEG audio requires none.
            switch (mime) {
                case MediaFormat.MIMETYPE_VIDEO_HEVC:
                    mediaType = 0;
                    codecId = 174;
                    if (sps == null) {
                        throw new IllegalArgumentException("hevc: missing csd-0");
                    }
                    break;
                case MediaFormat.MIMETYPE_VIDEO_AVC:
                    if (sps == null || pps == null) {
                        throw new IllegalArgumentException("avc: missing csd-0 or csd-1");
                    }
                    mediaType = 0;
                    codecId = 28;
                    break;
                case MediaFormat.MIMETYPE_AUDIO_MPEG:
                    mediaType = 1;
                    codecId = 86017;
                    break;
                case MediaFormat.MIMETYPE_AUDIO_AAC:
                    mediaType = 1;
                    codecId = 86018;
                    if (sps == null) {
                        throw new IllegalArgumentException("aac: missing csd-0");
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unsupported mime: " + mime);
            }

            // Concatenates csd-0, csd-1 and csd-2 in that order; for example, lengths 20, 8 and 0
            // give a 28-byte buffer with csd-1 starting at offset 20. Each put advances the
            // position of its source buffer.
            final ByteBuffer packed = ByteBuffer.allocateDirect(spsLength + ppsLength + sei);
            if (sps != null) {
                packed.put(sps);
            }
            if (pps != null) {
                packed.put(pps);
            }
            if (buffer1 != null) {
                packed.put(buffer1);
            }

            switch (mediaType) {
                case 0:
                    final int videoWidth = MediaFormatSupport.getDisplayWidth(mediaFormat);
                    final int videoHeight = MediaFormatSupport.getDisplayHeight(mediaFormat);

                    // Rotation for the native track comes from the "ff-video-rotation" key,
                    // defaulting to 0; the display matrix below reads rotation separately through
                    // getRotation.
                    final int videoRotation = mediaFormat.containsKey("ff-video-rotation") ? mediaFormat.getInteger("ff-video-rotation") : 0;

                    trackIndex = nAddVideoTrack(
                        nPtr,
                        codecId,
                        videoWidth,
                        videoHeight,
                        packed,
                        spsLength, ppsLength,
                        videoRotation
                    );

                    if (trackIndex >= 0) {
                        final int rotation = MediaFormatSupport.getRotation(mediaFormat);
                        final int videoCropLeft = MediaFormatSupport.getCropLeft(mediaFormat);
                        final int videoCropTop = MediaFormatSupport.getCropTop(mediaFormat);
                        final int videoCropRight = MediaFormatSupport.getCropRight(mediaFormat, 0);
                        final int videoCropBottom = MediaFormatSupport.getCropBottom(mediaFormat);
                        // A display matrix is set only when both the right and bottom crop values
                        // are positive; otherwise none is set.
                        if (videoCropRight > 0 && videoCropBottom > 0) {
                            nSetVideoDisplayMatrix(
                                nPtr,
                                trackIndex,
                                videoCropLeft, videoCropTop, videoCropRight, videoCropBottom,
                                rotation
                            );
                        }
                    }

                    break;

                case 1:
                    // getInteger throws if either key is missing, unlike the raw audio branch.
                    final int audioSampleRate = mediaFormat.getInteger("sample-rate");
                    final int audioChannelCount = mediaFormat.getInteger("channel-count");

                    trackIndex = nAddAudioTrack(
                        nPtr,
                        codecId,
                        audioSampleRate,
                        audioChannelCount,
                        packed,
                        spsLength, ppsLength, sei
                    );

                    break;

                default:
                    // Unreachable, since every non-throwing mime case above sets mediaType to 0 or
                    // 1.
                    throw new AssertionError("BUG");
            }
        }

        return trackIndex;
    }

    /**
     * Safe to call twice: the second call sees nPtr at zero and returns. The IOContext is closed
     * before the native muxer, and the handle is then zeroed so later calls throw
     * IllegalStateException.
     */
    @Override
    public final
    void close()
    {
        if (0 == nPtr) {
            return;
        }

        ioContext.close();

        nClose(nPtr);
        nPtr = 0;
    }

    @Override
    protected final
    void finalize()
    {
        // with the high policy bit set, an unclosed muxer is reported instead of closed
        if (0 == (policyBitSet & 0x80000000)) {
            // Default policy: a collected muxer is closed.
            close();
        }
        else {
            if (0 != nPtr) {
                // Reported only if the muxer was never closed; close is not called on this branch.
                tracker.sendError(new RuntimeException("LEAK " + this));
            }
        }
    }

    public final
    void start() throws IOException
    {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new IllegalStateException();
        }

        // Builds a profile string from fixed fields plus the device model and SDK level, and
        // passes it to nStart.
        final String builtin = new StringBuilder("Core(")
            .append("OS=A,KS=Taopai")
            .append(",SV=6fe954d")
            .append(",HS=1")
            .append(")")
            .append("Extra(")
            .append("PD=tb")
            .append(",Model=" + com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL())
            .append(",OsVersion=" + Build.VERSION.SDK_INT)
            .append(")")
            .toString();
        final int r = nStart(nPtr, builtin);
        if (r < 0) {
            throw new PlatformIOException("failed to start: " + r, r);
        }
    }

    public final
    void stop() throws IOException
    {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new IllegalStateException();
        }

        final int r = nStop(nPtr);
        if (r < 0) {
            throw new PlatformIOException("failed to stop: " + r, r);
        }
    }

    /**
     * Writes length bytes from byteBuf at offset to a track index returned by addTrack. Timestamp
     * and duration are in microseconds, and flags are forwarded unchanged.
     */
    public final
    void writeSampleData(
        int trackIndex,
        @NonNull ByteBuffer byteBuf,
        int offset,
        int length,
        long presentationTimeUs,
        long durationUs,
        int flags
    )
        throws IOException, IllegalStateException
    {
        final long nPtr = this.nPtr;
        if (0 == nPtr) {
            throw new IllegalStateException();
        }

        final int r = nWriteSampleData(nPtr, trackIndex, byteBuf, offset, length, presentationTimeUs, durationUs, flags);
        if (r < 0) {
            throw new PlatformIOException("failed to write: " + r, r);
        }
    }

    // muxer

    private static native long nInitialize(long nContext, String contextProtocol, String format, String options);

    /**
     * audioSampleFormat is the code chosen by the switch in addTrack.
     */
    private static native int nAddUncodedAudioTrack(long nPtr, int audioSampleRate, int audioChannelCount, int audioSampleFormat);

    /**
     * sps, pps and sei are the lengths of the consecutive parts inside packed.
     */
    private static native int nAddAudioTrack(long nPtr, int codecId, int audioSampleRate, int audioChannelCount, ByteBuffer packed, int sps, int pps, int sei);

    /**
     * sps and pps are the lengths of the first two parts inside packed.
     */
    private static native int nAddVideoTrack(long nPtr, int codecId, int videoDisplayWidth, int videoDisplayHeight, ByteBuffer packed, int sps, int pps, int videoRotation);

    /**
     * Receives the four crop edges and the rotation read in addTrack.
     */
    private static native int nSetVideoDisplayMatrix(long nPtr, int streamId, int mLeft, int mTop, int mRight, int mBottom, int rotation);

    // session
    private static native void nClose(long nPtr);

    /**
     * profile is the string built in start.
     */
    private static native int nStart(long nPtr, String profile);

    private static native int nStop(long nPtr);

    // track
    private static native int nWriteSampleData(long nPtr, int streamId, ByteBuffer byteBuf, int offset, int length, long presentationTimeUs, long durationUs, int flags);
}
