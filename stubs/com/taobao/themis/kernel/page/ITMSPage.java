// Stand-in for the themis container's page type (com.taobao.themis.kernel.page.ITMSPage).
package com.taobao.themis.kernel.page;

import com.taobao.themis.kernel.TMSInstance;

public interface ITMSPage {
    TMSInstance getInstance();

    String getPageUrl();

    String getRenderType();

    /** The page extension of that type, or null. */
    <T> T getExtension(Class<T> type);

    /** The page's context in its container, or null. */
    PageContext getPageContext();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void destroy();

    interface LifeCycleListener {
        void onStart(ITMSPage page);

        void onResume(ITMSPage page);

        void onPause(ITMSPage page);

        void onStop(ITMSPage page);

        void onViewDisappear(ITMSPage page);

        void onViewAppear(ITMSPage page);
    }

    interface PageContext {
        PageContainer getPageContainer();
    }

    interface PageContainer {
        TitleBar getTitleBar();
    }

    interface TitleBar {
        void onShow();

        void onHide();
    }
}
