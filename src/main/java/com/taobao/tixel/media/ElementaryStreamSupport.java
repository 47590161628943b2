/*
 * Reads values from codec stream data through native code. getU8 asks for one byte-sized property
 * of a stream, and parse decodes a stream into a new direct buffer whose capacity the native side
 * picks for the given type. Type and property are plain ints tagged with source-only annotations,
 * so nothing checks them when compiling. A negative native return code marks a failure, and both
 * public methods turn it into an exception.
 */
package com.taobao.tixel.media;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

public class ElementaryStreamSupport {
    /**
     * Marks int parameters that take one of the TYPE_ constants; with source retention the tag is
     * gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Documented
    @interface Type {
    }

    public static final int TYPE_H264_SPS = 1;
    public static final int TYPE_H265_SPS = 2;

    @Retention(RetentionPolicy.SOURCE)
    @Documented
    @interface U8Property {
    }

    public static final int PROP_U8_VUI_FULL_RANGE = 0x1;
    public static final int PROP_U8_VUI_MATRIX_COEFFICIENTS = 0x2;
    public static final int PROP_U8_VUI_TRANSFER_CHARACTERISTICS = 0x3;
    public static final int PROP_U8_VUI_COLOR_PRIMARIES = 0x4;

    private static native int nGetU8(@NonNull Buffer stream, @Type int type, @U8Property int property, int defaultValue);

    /**
     * A negative native result becomes an IllegalArgumentException carrying type, property and the
     * code; any non-negative result is returned unchanged.
     */
    public static int getU8(@NonNull ByteBuffer stream, @Type int type, @U8Property int property, int defaultValue) throws IllegalArgumentException {
        Objects.requireNonNull(stream);
        final int rc = nGetU8(stream, type, property, defaultValue);
        if (rc < 0) {
            throw new IllegalArgumentException("invalid type=" + type + " prop=" + property + " rv=" + rc);
        }
        return rc;
    }

    private static native int nSizeOf(@Type int type);

    private static native int nParse(@Type int type, @NonNull Buffer result, @NonNull Buffer buffer, int position, int limit);

    public static ByteBuffer parse(@Type int type, ByteBuffer buffer) throws IOException {
        // the native parser needs a direct buffer
        if (!buffer.isDirect()) {
            // mark and reset put the caller's position back, because put advances it by every byte
            // copied.
            buffer.mark();
            // The copy holds only the remaining bytes, so it starts them at position 0.
            final ByteBuffer nbuffer = ByteBuffer.allocateDirect(buffer.remaining());
            nbuffer.put(buffer);
            nbuffer.rewind();
            buffer.reset();
            buffer = nbuffer;
        }
        // Capacity comes from the native side for this type, so callers need not know the result
        // layout.
        final ByteBuffer result = ByteBuffer.allocateDirect(nSizeOf(type));
        int rc = nParse(type, result, buffer, buffer.position(), buffer.remaining());
        if (rc < 0) {
            // Only the negative code goes into the exception message.
            throw new IOException("" + rc);
        }
        return result;
    }

}
