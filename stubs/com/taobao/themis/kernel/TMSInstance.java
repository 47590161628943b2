// Stand-in for the web container's instance (com.taobao.themis): the activity and the URL it shows.
package com.taobao.themis.kernel;

import android.app.Activity;

public class TMSInstance {
    private final Activity activity;
    private final String url;

    public TMSInstance(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUrl() {
        return url;
    }
}
