// Stand-in for the aopsdk wrapper of android.graphics.Rect (outside): hands on to Android.
package com.alibaba.wireless.security.aopsdk.replace.android.graphics;

public class Rect {
    public static int width(android.graphics.Rect rect) {
        return rect.width();
    }

    public static int height(android.graphics.Rect rect) {
        return rect.height();
    }
}
