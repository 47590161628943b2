// Stand-in for the themis container's UT helpers (com.taobao.themis.kernel.utils.TMSUserTrackerUtils): what an
// instance's page tells UT, taken from its URL.
package com.taobao.themis.kernel.utils;

import android.net.Uri;

import com.taobao.themis.kernel.TMSInstance;

import java.util.Collections;
import java.util.Map;

public final class TMSUserTrackerUtils {
    private TMSUserTrackerUtils() {
    }

    public static Map<String, String> getUTPageProperties(TMSInstance instance) {
        return Collections.singletonMap("url", instance.getUrl());
    }

    /** The URL's utparam parameter, or null. */
    public static String getUTParams(TMSInstance instance) {
        return Uri.parse(instance.getUrl()).getQueryParameter("utparam");
    }

    /** The URL without its query and fragment. */
    public static String getPageName(TMSInstance instance) {
        Uri uri = Uri.parse(instance.getUrl());
        return uri.buildUpon().clearQuery().fragment(null).build().toString();
    }
}
