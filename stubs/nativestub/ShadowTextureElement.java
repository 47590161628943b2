// Stand-in for the natives of com.taobao.taopai.stage.TextureElement (a Robolectric shadow): a handle per texture element.
package nativestub;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.taopai.stage.TextureElement", isInAndroidSdk = false)
public class ShadowTextureElement {
    @Implementation
    protected static long nInitialize(@ClassName("com.taobao.taopai.stage.TextureElement") Object self) {
        return NativeHandles.put(self);
    }
}
