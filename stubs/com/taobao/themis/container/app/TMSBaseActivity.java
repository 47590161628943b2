// Stand-in for the web container's base activity (com.taobao.themis): shows the URL's page in Android's WebView.
package com.taobao.themis.container.app;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.page.ITMSPage;
import com.taobao.themis.web.runtime.IWebAdapter;
import com.uc.webview.export.WebResourceRequest;

public class TMSBaseActivity extends FragmentActivity {
    protected ContainerHelper mContainerHelper;
    private boolean mStopLaunch;
    private WebView mWebView;
    private final ITMSPage mPage = new ITMSPage() {
    };

    /** The URL this container shows: the intent's data. */
    public String getMUrl() {
        Uri data = getIntent().getData();
        return data == null ? null : data.toString();
    }

    /** True keeps onCreate from launching the URL; mContainerHelper.launch does it later. */
    public void setStopLaunch(boolean stopLaunch) {
        mStopLaunch = stopLaunch;
    }

    /** Called once the container's view is the content, before the URL is launched. */
    public void onInstanceCreate(TMSInstance instance) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the host's web adapter, registered at start-up, may take the navigation out of the page
                IWebAdapter adapter = TMSAdapterManager.get(IWebAdapter.class);
                return adapter != null && adapter.shouldOverrideUrlLoading(mPage, new WebResourceRequest(Uri.parse(url)));
            }
        });
        setContentView(mWebView);
        mContainerHelper = new ContainerHelper();
        onInstanceCreate(new TMSInstance(this, getMUrl()));
        if (!mStopLaunch) {
            mContainerHelper.launch(savedInstanceState, null);
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    public final class ContainerHelper {
        /** Loads the given URL, or the activity's own when it is null. */
        public void launch(Bundle savedInstanceState, String url) {
            mWebView.loadUrl(url != null ? url : getMUrl());
        }
    }
}
