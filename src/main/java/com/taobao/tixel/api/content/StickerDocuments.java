package com.taobao.tixel.api.content;

import com.taobao.taopai.business.beautyfilter.FilterObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the documents of unpacked materials.
 */
public final class StickerDocuments {
    private StickerDocuments() {
    }

    /**
     * Reads the filter described by the config file of a material directory; null when the
     * directory has no such file.
     */
    public static BaseMaterial parseFilter(File dir) throws IOException, JSONException {
        if (null == dir) {
            return null;
        }
        File config = new File(dir, FilterObject.JSON_FILE_NAME);
        if (!config.isFile()) {
            return null;
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
        FilterObject filter = new FilterObject();
        filter.type = json.optString("type", null);
        filter.title = json.optString("title", null);
        filter.table = json.optString("table", null);
        filter.icon = json.optString("icon", null);
        return filter;
    }
}
