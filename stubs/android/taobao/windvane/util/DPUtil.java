// Stand-in for windvane's dp helper (android.taobao.windvane.util.DPUtil): dp to pixels of the screen.
package android.taobao.windvane.util;

import android.content.res.Resources;

public final class DPUtil {
    private DPUtil() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
