// Stand-in for the natives of com.taobao.taopai.opengl.Draw2DContext (a Robolectric shadow): a handle per context; drawing is left to the GL stand-ins.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.res.AssetManager;

@Implements(className = "com.taobao.taopai.opengl.Draw2DContext", isInAndroidSdk = false)
public class ShadowDraw2DContext {
    @Implementation
    protected static long nInitialize(AssetManager assetManager) {
        return NativeHandles.put(new Object());
    }

    @Implementation
    protected static void nDispose(long nPtr) {
        NativeHandles.remove(nPtr);
    }
}
