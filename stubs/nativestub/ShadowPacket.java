// Stand-in for the natives of com.taobao.taopai.media.ff.Packet (a Robolectric shadow): a packet keeps the content set into it; field 0 is its size.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(className = "com.taobao.taopai.media.ff.Packet", isInAndroidSdk = false)
public class ShadowPacket {
    @Implementation
    protected static long nInitialize() {
        return NativeHandles.put(new byte[0]);
    }

    @Implementation
    protected static void nSetContent(long pointer, ByteBuffer buffer) {
        ByteBuffer source = buffer.duplicate();
        byte[] content = new byte[source.remaining()];
        source.get(content);
        NativeHandles.replace(pointer, content);
    }

    @Implementation
    protected static int nGetI(long pointer, int field) {
        byte[] content = NativeHandles.get(pointer);
        return 0 == field && null != content ? content.length : 0;
    }

    @Implementation
    protected static void nClose(long ptr) {
        NativeHandles.remove(ptr);
    }
}
