package com.taobao.taopai.business.view;

/**
 * Holds the listener through which a view reports a change of its size.
 */
public final class SizeChangedNotifier {

    /**
     * Carries no sizes; the listener must read the view's new size itself.
     */
    public interface Listener {

        void onSizeChanged();
    }
}
