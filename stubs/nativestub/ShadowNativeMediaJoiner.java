// Stand-in for the natives of com.taobao.taopai.media.NativeMediaJoiner (a Robolectric shadow): joins clip ranges into one MP4 with the platform's extractor and muxer.
package nativestub;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Each appended clip plays its source from timeOffset for (outTimeUs - inTimeUs), placed at
 * inTimeUs in the output. The tracks of the output are those of the configured file. Errors come
 * back as -EIO (-5).
 */
@Implements(className = "com.taobao.taopai.media.NativeMediaJoiner", isInAndroidSdk = false)
public class ShadowNativeMediaJoiner {
    /**
     * Only MP4 is written here, and the output's tracks come only from the configured file, so a
     * clip with more tracks than that file has its extra tracks dropped in copy.
     */
    static final int EIO = -5;

    private static final class Join {
        final String output;
        String config;
        final ArrayList<long[]> times = new ArrayList<>();
        final ArrayList<String> paths = new ArrayList<>();

        Join(String output) {
            this.output = output;
        }
    }

    @Implementation
    protected static long nInitialize(String path) {
        return NativeHandles.put(new Join(path));
    }

    @Implementation
    protected static void nClose(long nPtr) {
        NativeHandles.remove(nPtr);
    }

    @Implementation
    protected static int nConfigure(long nPtr, String config) {
        Join join = NativeHandles.get(nPtr);
        if (!new File(config).isFile()) {
            return EIO;
        }
        join.config = config;
        return 0;
    }

    @Implementation
    protected static int nAppend(long nPtr, String path, long inTimeUs, long outTimeUs, long timeOffset) {
        Join join = NativeHandles.get(nPtr);
        join.paths.add(path);
        join.times.add(new long[]{inTimeUs, outTimeUs, timeOffset});
        return 0;
    }

    @Implementation
    protected static int nFinish(long nPtr) {
        Join join = NativeHandles.get(nPtr);
        if (null == join.config) {
            return EIO;
        }
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(join.output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaExtractor first = new MediaExtractor();
            first.setDataSource(join.config);
            int trackCount = first.getTrackCount();
            int[] tracks = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                tracks[i] = muxer.addTrack(first.getTrackFormat(i));
            }
            first.release();
            muxer.start();
            for (int s = 0; s < join.paths.size(); s++) {
                long[] time = join.times.get(s);
                copy(join.paths.get(s), muxer, tracks, time[0], time[1], time[2]);
            }
            muxer.stop();
            return 0;
        } catch (Exception e) {
            return EIO;
        } finally {
            if (null != muxer) {
                muxer.release();
            }
        }
    }

    private static void copy(String path, MediaMuxer muxer, int[] tracks, long inUs, long outUs, long offsetUs)
            throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < Math.min(tracks.length, extractor.getTrackCount()); i++) {
                extractor.selectTrack(i);
            }
            extractor.seekTo(offsetUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long endUs = offsetUs + (outUs - inUs);
            for (int size; (size = extractor.readSampleData(buffer, 0)) >= 0; extractor.advance()) {
                long time = extractor.getSampleTime();
                int track = extractor.getSampleTrackIndex();
                if (time >= offsetUs && time < endUs && track >= 0 && track < tracks.length) {
                    info.set(0, size, time - offsetUs + inUs, extractor.getSampleFlags());
                    muxer.writeSampleData(tracks[track], buffer, info);
                }
                if (time >= endUs) {
                    break;
                }
            }
        } finally {
            extractor.release();
        }
    }
}
