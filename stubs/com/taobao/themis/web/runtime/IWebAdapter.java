// Stand-in for the themis container's web adapter type (com.taobao.themis.web.runtime.IWebAdapter): the host's say over
// the requests and navigations of a web page.
package com.taobao.themis.web.runtime;

import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

public interface IWebAdapter {
    /** A response to use instead of loading the request, or null to load it. */
    WebResourceResponse shouldInterceptRequest(ITMSPage page, WebResourceRequest request);

    /** True when the host has handled the navigation and the page must not load it. */
    boolean shouldOverrideUrlLoading(ITMSPage page, WebResourceRequest request);

    void registerPlugins();
}
