// Stand-in for the natives of com.taobao.tixel.graphics.opengl.NativeDraw2D (a Robolectric shadow): an instance and its contexts are handles; drawing is left to the GL stand-ins.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(className = "com.taobao.tixel.graphics.opengl.NativeDraw2D", isInAndroidSdk = false)
public class ShadowNativeDraw2D {
    @Implementation
    protected static long nGetInstance(int instanceVersion) {
        return NativeHandles.put(new Object());
    }

    @Implementation
    protected static long nCreateContext(long nGLCanvas2DPtr, ByteBuffer parameters, int shaderCapabilityMask) {
        return NativeHandles.put(new Object());
    }

    /** 2 is the size of a parameter set, 3 its alignment: the parameters are plain Java memory here. */
    @Implementation
    protected static int nQueryInteger(long nGLCanvas2DPtr, int param) {
        return 2 == param ? 256 : 1;
    }
}
