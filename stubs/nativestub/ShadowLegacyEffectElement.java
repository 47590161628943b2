// Stand-in for the natives of com.taobao.taopai.stage.LegacyEffectElement (a Robolectric shadow): a handle per effect element.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.taopai.stage.LegacyEffectElement", isInAndroidSdk = false)
public class ShadowLegacyEffectElement {
    @Implementation
    protected static long nInitialize() {
        return NativeHandles.put(new Object());
    }
}
