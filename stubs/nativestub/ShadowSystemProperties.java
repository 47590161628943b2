// Stand-in for the natives of com.taobao.tixel.android.os.SystemProperties (a Robolectric shadow): reads the platform system property.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.taobao.tixel.android.os.SystemProperties", isInAndroidSdk = false)
public class ShadowSystemProperties {
    @Implementation
    protected static String nGet(String key) {
        String value = android.os.SystemProperties.get(key);
        return value.isEmpty() ? null : value;
    }
}
