/*
 * Covers three routines. ExceptionSupport turns failures into platform and unified error codes.
 * OrientationSupport.rotate turns orientation values. BitmapNative copies the rows of a buffer
 * whose stride is wider than the bitmap.
 */
package com.taobao.tixel.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.taobao.taopai.media.NativeMediaJoiner;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.exception.PlatformIOException;
import com.taobao.tixel.api.tracking.ExceptionSupport;
import com.taobao.tixel.graphics.OrientationSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class MediaBaseSupportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void failuresMapToTheCodesThatMessagesUse() throws Exception {
        // a join configured from a missing clip fails with the engine's code
        NativeMediaJoiner joiner = new NativeMediaJoiner(folder.getRoot() + "/out.mp4");
        try {
            // Configuring from a clip that is not there must throw PlatformIOException; fail()
            // catches the case where it returns, and the joiner is closed either way.
            joiner.configure(folder.getRoot() + "/missing.mp4");
            fail();
        } catch (PlatformIOException e) {
            // The platform code -5 is still found when the exception is wrapped in a
            // RuntimeException, and the unified code for it is IO.
            assertEquals(-5, ExceptionSupport.getPlatformErrorCode(new RuntimeException(e)));
            assertEquals(ExceptionSupport.IO, ExceptionSupport.toUnifiedErrorCode(e));
        } finally {
            joiner.close();
        }
        // A wrapped FileNotFoundException gives NOT_FOUND, and an IOException whose message
        // contains ENOSPC gives NO_SPACE; anything unmatched, such as an IllegalStateException,
        // gives UNKNOWN.
        assertEquals(ExceptionSupport.NOT_FOUND,
            ExceptionSupport.toUnifiedErrorCode(new RuntimeException(new FileNotFoundException("a.mp4"))));
        assertEquals(ExceptionSupport.NO_SPACE,
            ExceptionSupport.toUnifiedErrorCode(new IOException("write failed: ENOSPC (No space left on device)")));
        assertEquals(ExceptionSupport.UNKNOWN, ExceptionSupport.toUnifiedErrorCode(new IllegalStateException()));
    }

    @Test
    public void orientationTurnsWithinItsMirrorFamily() {
        // 1 turned by 90 gives 6, and 6 turned by -90 gives back 1. The value 2 turned by 90 or
        // 270 gives 7 or 5, and the unknown 0 turned by 180 gives what 1 would, 3.
        assertEquals(6, OrientationSupport.rotate(1, 90));
        assertEquals(1, OrientationSupport.rotate(6, -90));
        assertEquals(8, OrientationSupport.rotate(3, 90));
        assertEquals(7, OrientationSupport.rotate(2, 90));
        assertEquals(5, OrientationSupport.rotate(2, 270));
        // unknown counts as upright
        assertEquals(3, OrientationSupport.rotate(0, 180));
    }

    @Test
    public void paddedRowsAreCopiedWithoutThePadding() {
        // 2x2 pixels in rows of 3 pixels
        ByteBuffer buffer = ByteBuffer.allocate(3 * 2 * 4);
        int[] pixels = {0xff0000ff, 0xff00ff00, 0, 0xffff0000, 0xffffffff, 0};
        for (int p : pixels) {
            buffer.putInt(p);
        }
        buffer.rewind();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Width 2, height 2, and a stride of 3 pixels, so the copy skips one padding pixel after
        // each row.
        BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, 2, 2, 3);

        ByteBuffer out = ByteBuffer.allocate(2 * 2 * 4);
        bitmap.copyPixelsToBuffer(out);
        out.rewind();
        int[] copied = new int[4];
        for (int i = 0; i < 4; i++) {
            copied[i] = out.getInt();
        }
        // Both buffers use the same byte order, so the ints read back equal the ints written,
        // minus the two padding pixels.
        assertArrayEquals(new int[]{0xff0000ff, 0xff00ff00, 0xffff0000, 0xffffffff}, copied);
    }
}
