// Stand-in for the web container's base activity (com.taobao.themis): shows the URL's page in Android's WebView.
// Its instance starts with the UT and home-view lifecycle extensions; its page tells the first commit's lifecycle
// listeners (APM, orientation, RUM, title bar, UT) of each stage.
package com.taobao.themis.container.app;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.taobao.themis.kernel.TMSInstance;
import com.taobao.themis.kernel.extension.instance.HomeViewLifeCycleExtension;
import com.taobao.themis.kernel.extension.instance.IAppLifeCycleExtension;
import com.taobao.themis.kernel.extension.instance.TMSUTExtension;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.page.TMSPage;
import com.taobao.themis.kernel.page.lifecycle.APMLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.OrientationLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.RUMLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.TitleBarLifeCycleListener;
import com.taobao.themis.kernel.page.lifecycle.UTLifeCycleListener;
import com.taobao.themis.web.runtime.IWebAdapter;
import com.uc.webview.export.WebResourceRequest;

public class TMSBaseActivity extends FragmentActivity {
    protected ContainerHelper mContainerHelper;
    private boolean mStopLaunch;
    private WebView mWebView;
    private TMSInstance mInstance;
    private TMSPage mPage;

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
                return adapter != null && mPage != null
                        && adapter.shouldOverrideUrlLoading(mPage, new WebResourceRequest(Uri.parse(url)));
            }
        });
        setContentView(mWebView);
        mContainerHelper = new ContainerHelper();
        mInstance = new TMSInstance(this, getMUrl());
        mInstance.registerExtension(new TMSUTExtension());
        mInstance.registerExtension(new HomeViewLifeCycleExtension(mInstance));
        onInstanceCreate(mInstance);
        if (!mStopLaunch) {
            mContainerHelper.launch(savedInstanceState, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IAppLifeCycleExtension lifeCycle = mInstance.getExtension(IAppLifeCycleExtension.class);
        if (lifeCycle != null) {
            lifeCycle.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IAppLifeCycleExtension lifeCycle = mInstance.getExtension(IAppLifeCycleExtension.class);
        if (lifeCycle != null) {
            lifeCycle.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IAppLifeCycleExtension lifeCycle = mInstance.getExtension(IAppLifeCycleExtension.class);
        if (lifeCycle != null) {
            lifeCycle.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        IAppLifeCycleExtension lifeCycle = mInstance.getExtension(IAppLifeCycleExtension.class);
        if (lifeCycle != null) {
            lifeCycle.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        mInstance.destroy();
        mWebView.destroy();
        super.onDestroy();
    }

    public final class ContainerHelper {
        /** Loads the given URL, or the activity's own when it is null, as the instance's page. */
        public void launch(Bundle savedInstanceState, String url) {
            String pageUrl = url != null ? url : getMUrl();
            mPage = new TMSPage(mInstance, pageUrl);
            mPage.addLifeCycleListener(new APMLifeCycleListener());
            mPage.addLifeCycleListener(new OrientationLifeCycleListener());
            mPage.addLifeCycleListener(new RUMLifeCycleListener());
            mPage.addLifeCycleListener(new TitleBarLifeCycleListener());
            mPage.addLifeCycleListener(new UTLifeCycleListener());
            mInstance.getPageManager().addPage(mPage);
            // the lifecycle stages that came before the page was there reach it now
            mInstance.getExtension(HomeViewLifeCycleExtension.class).handleHomePageStickyLifeCycle(mPage);
            mWebView.loadUrl(pageUrl);
        }
    }
}
