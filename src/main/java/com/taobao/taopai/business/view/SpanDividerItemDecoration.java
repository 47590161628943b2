/*
 * Gives every RecyclerView item the same horizontal insets, spanLeft on the left and spanRight on
 * the right, with no top or bottom offset, whatever the item's position or view.
 */
package com.taobao.taopai.business.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpanDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect mRect = new Rect();
    public SpanDividerItemDecoration(int spanLeft, int spanRight) {
        mRect.left = spanLeft;
        mRect.top = 0;
        mRect.right = spanRight;
        mRect.bottom = 0;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mRect.left ,mRect.top ,mRect.right ,mRect.bottom);
    }
}
