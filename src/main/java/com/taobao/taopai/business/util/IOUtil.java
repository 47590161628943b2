package com.taobao.taopai.business.util;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IOUtil {

    /**
     * Copies until end of stream. Neither stream is flushed or closed here; the caller owns both.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        int size;
        byte[] buffer = new byte[4096];
        while ((size = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, size);
        }
    }

    /**
     * The largest file, in bytes, that is taken as it is: the page's max_import_size, else the upload limit.
     */
    public static long getMaxImportSize(TaopaiParams params) {
        if (params.mMaxImportVideoSize > 0) {
            return params.mMaxImportVideoSize;
        }
        return OrangeUtil.getUploadFileSizeMax(null, OrangeConfig.getInstance());
    }
}
