// Stand-in for the natives of com.taobao.taopai.stage.Stage (a Robolectric shadow): a stage handle that is always ready; drawing is left to the GL stand-ins.
package nativestub;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.res.AssetManager;

@Implements(className = "com.taobao.taopai.stage.Stage", isInAndroidSdk = false)
public class ShadowStage {
    @Implementation
    protected static long nInitialize(long mqPtr, @ClassName("com.taobao.taopai.stage.Stage") Object obj, AssetManager assets) {
        return NativeHandles.put(obj);
    }

    @Implementation
    protected static void nRelease(long ptr) {
        NativeHandles.remove(ptr);
    }

    @Implementation
    protected static boolean nIsReady(long ptr) {
        return true;
    }
}
