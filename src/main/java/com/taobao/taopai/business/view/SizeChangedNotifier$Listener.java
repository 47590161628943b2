package com.taobao.taopai.business.view;

/**
 * Carries no sizes; the listener must read the view's new size itself.
 */
public  interface SizeChangedNotifier$Listener {

    void onSizeChanged();
}
