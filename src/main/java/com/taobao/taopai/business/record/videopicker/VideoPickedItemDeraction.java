/*
 * Adds fixed spacing around each item of a RecyclerView. The spacing is converted from
 * density-independent pixels once, in the constructor, and reused for every item. The draw hooks
 * only pass through to the base class.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;

public final class VideoPickedItemDeraction extends RecyclerView.ItemDecoration {
    /**
     * Spacing in pixels: 5dp converted for the given context's screen density, so 5 on a 1x screen
     * and 15 on a 3x screen.
     */
    int mOffset;

    public VideoPickedItemDeraction(Context context) {
        this.mOffset = ScreenUtils.dpToPx(context, 5f);
    }
    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // The super call clears the rect to zero, so the bottom stays 0. Adjacent items are
        // therefore separated vertically only by the top offset.
        rect.left = mOffset;
        rect.right = mOffset;
        rect.top = mOffset;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
    }
}
