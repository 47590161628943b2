// Stand-in for the natives of com.taobao.taopai.stage.Element (a Robolectric shadow): a scene tree whose children are always accepted.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.taopai.stage.Element", isInAndroidSdk = false)
public class ShadowElement {
    @Implementation
    protected static boolean nAppendChild(long nativePtr, long childPtr) {
        return true;
    }

    @Implementation
    protected static boolean nRemoveChild(long nativePtr, long childPtr) {
        return true;
    }

    @Implementation
    protected static boolean nDispose(long nativePtr) {
        NativeHandles.remove(nativePtr);
        return true;
    }
}
