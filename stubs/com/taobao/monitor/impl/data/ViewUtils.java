// Stand-in for the APM monitor's view helper (com.taobao.monitor.impl.data): the screen size, set when a page is made.
package com.taobao.monitor.impl.data;

public final class ViewUtils {
    public static int screenWidth;
    public static int screenHeight;

    private ViewUtils() {
    }
}
