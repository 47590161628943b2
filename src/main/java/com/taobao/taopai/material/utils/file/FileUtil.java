/*
 * Provides static file helpers. They read and write whole files as UTF-8 text, copy one stream
 * into another, and unpack a zip into a folder. The IO helpers turn an IOException into a null or
 * false result, except copy and unzip, which throw it on.
 */
package com.taobao.taopai.material.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtil {
    private FileUtil() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** null when the file can't be read. */
    public static String readString(String path) {
        try {
            // Reads the whole file into memory at once.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeString(String path, String text) {
        try {
            // Creates the file, or replaces whatever it held before.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies through an 8 KB buffer and returns the number of bytes written. It never closes
     * either stream.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) > 0; total += n) {
            out.write(buffer, 0, n);
        }
        return total;
    }

    /** Unpacks zip into dir. */
    public static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(dir, entry.getName());
                String base = dir.getCanonicalPath();
                String path = target.getCanonicalPath();
                // Compares resolved paths. An entry such as "../x" lands outside dir and stops the
                // unpacking with an IOException, and the files unpacked before it stay in place.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    throw new IOException("Unexpected zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates the parent folders, because a file entry can come before the entry for
                // its folder, or without one.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // Reads only the current entry: the zip stream ends each entry's data before
                    // the next getNextEntry call.
                    copy(in, out);
                }
            }
        }
    }
}
