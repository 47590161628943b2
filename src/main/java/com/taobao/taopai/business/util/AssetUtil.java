/*
 * Loads an asset file from an AssetManager and returns its whole content as a UTF-8 string.
 */
package com.taobao.taopai.business.util;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public final class AssetUtil {

    @NonNull
    public static String getString(AssetManager assetManager, String filename) throws IOException {
        // Throws IOException when the asset cannot be opened; the stream is closed in finally even
        // if reading fails.
        InputStream inputStream = assetManager.open(filename);
        try {
            Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            StringWriter writer = new StringWriter();
            char[] cbuf = new char[4096];
            // Copies 4096-char chunks until read returns -1 at end of stream.
            while (true) {
                int read = reader.read(cbuf);
                if (read < 0) break;
                writer.write(cbuf, 0, read);
            }
            return writer.toString();
        } finally {
            inputStream.close();
        }
    }

}
