/*
 * Each call is forwarded unchanged to the single OverScroller made from the context, so a fling is
 * started with fling, advanced by polling computeScrollOffset and reading getCurrX and getCurrY
 * until it returns false, and cut short with forceFinished.
 */
package com.taobao.taopai.business.image.preview.view.scroller;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Scroller that drives a fling of the zoomed image in PhotoViewAttacher, on an OverScroller.
 */
public class GingerScroller extends ScrollerProxy {

    protected final OverScroller mScroller;

    public GingerScroller(Context context) {
        mScroller = new OverScroller(context);
    }

    public boolean computeScrollOffset() {
        return mScroller.computeScrollOffset();
    }

    /**
     * OverScroller keeps the fling's positions within minX..maxX and minY..maxY as it slows down.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void forceFinished(boolean finished) {
        mScroller.forceFinished(finished);
    }

    public int getCurrX() {
        return mScroller.getCurrX();
    }

    public int getCurrY() {
        return mScroller.getCurrY();
    }
}
