// Stand-in for the natives of com.taobao.tixel.media.ElementaryStreamSupport (a Robolectric shadow): no parameter set is decoded, so each property reads as its default.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;

@Implements(className = "com.taobao.tixel.media.ElementaryStreamSupport", isInAndroidSdk = false)
public class ShadowElementaryStreamSupport {
    @Implementation
    protected static int nSizeOf(int type) {
        return 4;
    }

    @Implementation
    protected static int nGetU8(Buffer stream, int type, int property, int defaultValue) {
        return defaultValue;
    }
}
