// Stand-in for the natives of com.taobao.taopai.media.ff.IOContext (a Robolectric shadow): an output named by a path or a file descriptor.
package nativestub;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

@Implements(className = "com.taobao.taopai.media.ff.IOContext", isInAndroidSdk = false)
public class ShadowIOContext {
    /** The handle's target: a path, or a descriptor of its own. */
    static Object target(long handle) {
        return NativeHandles.get(handle);
    }

    @Implementation
    protected static long nInitializePath(String path, boolean writable) {
        return NativeHandles.put(path);
    }

    @Implementation
    protected static long nInitializeFileDescriptor(int fd, boolean writable) {
        try {
            return NativeHandles.put(ParcelFileDescriptor.fromFd(fd));
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected static void nClose(long pointer) {
        Object target = NativeHandles.get(pointer);
        NativeHandles.remove(pointer);
        if (target instanceof ParcelFileDescriptor) {
            try {
                ((ParcelFileDescriptor) target).close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
