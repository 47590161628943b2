// Stand-in for the APM monitor's page interface (com.taobao.monitor.procedure): a tracked page and its lifecycle callback.
package com.taobao.monitor.procedure;

import java.util.Map;

public interface IPage {
    PageBeginStandard getPageBeginStandard();

    PageDataSetter getPageDataSetter();

    PageLifecycleCallback getPageLifecycleCallback();

    String getPageName();

    String getPageSession();

    interface PageBeginStandard {
    }

    interface PageDataSetter {
    }

    interface PageLifecycleCallback {
        void onPageCreate(String pageName, String pageUrl, Map<String, Object> data);

        void onPageAppear();

        void onPageDisappear();

        void onPageDestroy();
    }
}
