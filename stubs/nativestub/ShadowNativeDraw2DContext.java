// Stand-in for the natives of com.taobao.tixel.graphics.opengl.NativeDraw2DContext (a Robolectric shadow): disposing frees the handle.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.tixel.graphics.opengl.NativeDraw2DContext", isInAndroidSdk = false)
public class ShadowNativeDraw2DContext {
    @Implementation
    protected static void nDispose(long nContextPtr) {
        NativeHandles.remove(nContextPtr);
    }
}
