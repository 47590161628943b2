// Stand-in for the natives of com.taobao.tixel.io.FileContent (a Robolectric shadow): reads the number that a file holds.
package nativestub;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(className = "com.taobao.tixel.io.FileContent", isInAndroidSdk = false)
public class ShadowFileContent {
    @Implementation
    protected static long nReadLong(String filename, long defValue) {
        try {
            return Long.parseLong(new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.US_ASCII).trim());
        } catch (IOException | NumberFormatException e) {
            return defValue;
        }
    }
}
