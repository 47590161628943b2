// Stand-in for the UC web core's request (com.uc.webview.export.WebResourceRequest).
package com.uc.webview.export;

import android.net.Uri;

public class WebResourceRequest {
    private final Uri url;

    public WebResourceRequest(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }
}
