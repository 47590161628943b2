// Stand-in for the natives of com.taobao.taopai.media.ff.CodecContext (a Robolectric shadow): encoders are handles with nothing to encode; every other call succeeds.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.taopai.media.ff.CodecContext", isInAndroidSdk = false)
public class ShadowCodecContext {
    @Implementation
    protected static long nCreateEncoder(int mediaType, int codecID, String encoderName) {
        return NativeHandles.put(encoderName);
    }

    @Implementation
    protected static void nDispose(long codec) {
        NativeHandles.remove(codec);
    }
}
