/*
 * The view a music presenter drives: it switches among loading, content, empty and error, and
 * hands scroll-to-bottom and retry events back through the listeners.
 */
package com.taobao.taopai.business.music.list;

import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;

/**
 * A music list with its loading, empty and error states.
 */
public interface IMusicListView {

    void setScrollToBottomListener(IMusicScrollToBottomListener listener);

    void showLoading();

    void showEmpty();

    void showContent();

    void showError();

    void setErrorRetryListener(IMusicErrorRetryListener listener);

    void checkExposure();

    void cancelCheckExposure();
}
