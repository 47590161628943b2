// Stand-in for the themis container's UT adapter type (com.taobao.themis.kernel.adapter.IUserTrackerAdapter): the
// host's page tracking, which the container asks through TMSAdapterManager.
package com.taobao.themis.kernel.adapter;

import android.app.Activity;

import java.util.Map;

public interface IUserTrackerAdapter {
    void skipPage(Activity activity);

    void pvWithRouterIndex(Activity activity);

    void pageAppear(Activity activity);

    void pageAppearWithRouter(Activity activity, int routerIndex);

    void pageDisappear(Activity activity);

    void updatePageProperties(Activity activity, Map<String, String> properties);

    void updatePageUtParam(Activity activity, String utParam);

    void updatePageName(Activity activity, String pageName);

    void updatePageUrl(Activity activity, String url);
}
