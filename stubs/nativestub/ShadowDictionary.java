// Stand-in for the natives of com.taobao.taopai.media.ff.Dictionary (a Robolectric shadow): a handle per dictionary; every call succeeds.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.taopai.media.ff.Dictionary", isInAndroidSdk = false)
public class ShadowDictionary {
    @Implementation
    protected static long nInitialize() {
        return NativeHandles.put(new Object());
    }

    @Implementation
    protected static void nDispose(long pointer) {
        NativeHandles.remove(pointer);
    }
}
