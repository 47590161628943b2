/*
 * Reads a whole asset file into a String, decoding UTF-8 and closing the asset stream even when
 * opening the reader or reading throws.
 */
package com.taobao.tixel.android.res;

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
    public static String getString(AssetManager assetManager, String path) throws IOException {
        final InputStream inputStream = assetManager.open(path);
        try {
            final Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            final StringWriter writer = new StringWriter();
            final char[] buffer = new char[4096];
            // Copies the text in chunks of up to 4096 chars until read returns -1 at end of
            // stream, so the asset size needs no limit or precomputation.
            do {
                int size = reader.read(buffer);
                if (size < 0) {
                    break;
                }
                writer.write(buffer, 0, size);
            } while (true);

            return writer.toString();
        } finally {
            // Only the underlying InputStream is closed; the reader and writer hold nothing else
            // that needs releasing.
            inputStream.close();
        }
    }

}
