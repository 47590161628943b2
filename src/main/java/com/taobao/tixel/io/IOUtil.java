/*
 * Small file helpers: closing any Closeable while logging a failure instead of throwing it, and
 * reading a whole file into a byte array through its FileChannel.
 */
package com.taobao.tixel.io;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class IOUtil {
    public static void safeClose(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log.e("safeClose", "errpr:" + e.getMessage());
            }
        }
    }

    public static byte[] toByteArray(File path) throws IOException {
        byte[] data;
        try (FileInputStream stream = new FileInputStream(path)) {
            FileChannel channel = stream.getChannel();
            try (FileChannel close = channel;) {
                // The buffer is sized from the channel size cast to int, and its backing array is
                // returned whole after one read call.
                ByteBuffer dst = ByteBuffer.allocate((int)close.size());
                channel.read(dst);
                data = dst.array();
            }
        }
        return data;
    }
}
