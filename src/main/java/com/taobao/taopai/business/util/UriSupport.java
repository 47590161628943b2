package com.taobao.taopai.business.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriSupport {

    /** The query parameters in their order; a repeated name keeps its first value. */
    public static Map<String, String> getParameters(Uri uri) {
        Map<String, String> parameters = new LinkedHashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            parameters.put(name, uri.getQueryParameter(name));
        }
        return parameters;
    }
}
