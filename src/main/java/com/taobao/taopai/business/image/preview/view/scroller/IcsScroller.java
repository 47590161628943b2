/*
 * Subclass of GingerScroller whose computeScrollOffset returns the result of computeScrollOffset
 * on the inherited mScroller field.
 */
package com.taobao.taopai.business.image.preview.view.scroller;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public final class IcsScroller extends GingerScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public final boolean computeScrollOffset() {
        return mScroller.computeScrollOffset();
    }
}
