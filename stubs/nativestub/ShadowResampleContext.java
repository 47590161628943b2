// Stand-in for the natives of com.taobao.taopai.media.ff.ResampleContext (a Robolectric shadow): converts packed PCM (native byte order) between sample formats, channel counts and rates.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Sample formats are those of the Java side: 0 unsigned 8 bit, 1 signed 16 bit, 2 signed 32 bit,
 * 3 float. The channel count is the number of bits of the layout. Rates are matched by taking the
 * nearest earlier input frame. Converted frames that do not fit the output wait for the next call.
 */
@Implements(className = "com.taobao.taopai.media.ff.ResampleContext", isInAndroidSdk = false)
public class ShadowResampleContext {
    private static final class Resampler {
        int inChannels = 1;
        int inFormat = 1;
        int inRate = 1;
        int outChannels = 1;
        int outFormat = 1;
        int outRate = 1;
        /** Converted frames waiting for room, as floats per channel. */
        final ArrayList<float[]> pending = new ArrayList<>();
        /** Position of the next output frame, in input frames. */
        double position;
    }

    private static int bytesOf(int format) {
        switch (format) {
            case 0:
                return 1;
            case 2:
            case 3:
                return 4;
            default:
                return 2;
        }
    }

    /**
     * Any format number other than 0, 2 or 3 is read and written as signed 16 bit here.
     */
    private static float read(ByteBuffer buffer, int index, int format) {
        switch (format) {
            case 0:
                return ((buffer.get(index) & 0xff) - 128) / 128f;
            case 2:
                return buffer.getInt(index) / 2147483648f;
            case 3:
                return buffer.getFloat(index);
            default:
                return buffer.getShort(index) / 32768f;
        }
    }

    private static void write(ByteBuffer buffer, int index, int format, float value) {
        float v = Math.max(-1f, Math.min(1f, value));
        switch (format) {
            case 0:
                buffer.put(index, (byte) (Math.min(127, Math.round(v * 128f)) + 128));
                break;
            case 2:
                buffer.putInt(index, (int) (v * 2147483647f));
                break;
            case 3:
                buffer.putFloat(index, v);
                break;
            default:
                buffer.putShort(index, (short) Math.min(32767, Math.round(v * 32768f)));
                break;
        }
    }

    @Implementation
    protected static long nInitialize() {
        return NativeHandles.put(new Resampler());
    }

    @Implementation
    protected static void nDispose(long ptr) {
        NativeHandles.remove(ptr);
    }

    @Implementation
    protected static int nConfigure(long ptr, long inLayout, int inFormat, int inRate, long outLayout,
            int outFormat, int outRate) {
        if (inRate <= 0 || outRate <= 0 || 0 == inLayout || 0 == outLayout) {
            return -22;
        }
        Resampler r = NativeHandles.get(ptr);
        r.inChannels = Long.bitCount(inLayout);
        r.inFormat = inFormat;
        r.inRate = inRate;
        r.outChannels = Long.bitCount(outLayout);
        r.outFormat = outFormat;
        r.outRate = outRate;
        return 0;
    }

    @Implementation
    protected static int nGetOutSampleCount(long ptr, int inputSampleCount) {
        Resampler r = NativeHandles.get(ptr);
        return r.pending.size() + (int) ((long) inputSampleCount * r.outRate / r.inRate);
    }

    @Implementation
    protected static long nGetDelay(long ptr, long base) {
        Resampler r = NativeHandles.get(ptr);
        // The delay counts only the converted frames waiting in pending, with no resampling filter
        // delay.
        return (long) r.pending.size() * base / r.outRate;
    }

    @Implementation
    protected static int nConvert(long ptr, ByteBuffer dst, int dstCount, ByteBuffer src, int srcCount) {
        Resampler r = NativeHandles.get(ptr);
        if (null != src) {
            ByteBuffer in = src.duplicate().order(ByteOrder.nativeOrder());
            int inFrame = r.inChannels * bytesOf(r.inFormat);
            int base = in.position();
            double step = (double) r.inRate / r.outRate;
            // There is no filtering or interpolation. Extra output channels repeat the last input
            // channel, and surplus input channels are dropped.
            for (; r.position < srcCount; r.position += step) {
                int frame = base + (int) r.position * inFrame;
                float[] out = new float[r.outChannels];
                for (int c = 0; c < r.outChannels; c++) {
                    int channel = Math.min(c, r.inChannels - 1);
                    out[c] = read(in, frame + channel * bytesOf(r.inFormat), r.inFormat);
                }
                r.pending.add(out);
            }
            r.position -= srcCount;
        }
        int count = Math.min(dstCount, r.pending.size());
        ByteBuffer out = dst.duplicate().order(ByteOrder.nativeOrder());
        int outBytes = bytesOf(r.outFormat);
        int base = out.position();
        for (int i = 0; i < count; i++) {
            float[] frame = r.pending.get(i);
            for (int c = 0; c < r.outChannels; c++) {
                write(out, base + (i * r.outChannels + c) * outBytes, r.outFormat, frame[c]);
            }
        }
        r.pending.subList(0, count).clear();
        return count;
    }
}
