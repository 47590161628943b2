/*
 * Item decoration that adds spacing around the items of a list laid out by a LinearLayoutManager.
 * Every item gets spacing before it along the scroll axis and on both sides across it. Only the
 * last item also gets spacing after it, so gaps between items are single-width and both ends
 * match.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class LinearItemDecoration extends RecyclerView.ItemDecoration {


    /**
     * 水平间距
     */
    private int mHorizontalSpacing;
    /**
     * 垂直间距
     */
    private int mVerticalSpacing;

    /**
     * The first argument is the horizontal spacing and the second the vertical, both in pixels as
     * RecyclerView offsets are.
     */
    public LinearItemDecoration(int mHorintalSpacing, int mVerticalSpacing) {
        this.mHorizontalSpacing = mHorintalSpacing;
        this.mVerticalSpacing = mVerticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast needs a LinearLayoutManager or a subclass; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();


        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            // Example: a vertical list of 3 items with vertical spacing 8 gives each item top 8
            // and only the third bottom 8, so there are 8px gaps between items and 8px at both
            // ends.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = mVerticalSpacing;
            }
            outRect.top = mVerticalSpacing;
            outRect.right = mHorizontalSpacing;
            outRect.left = mHorizontalSpacing;
        } else {

            // Horizontal case: left spacing on every item plus right spacing on the last, with
            // vertical spacing above and below each item.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = mHorizontalSpacing;
            }
            outRect.top = mVerticalSpacing;
            outRect.left = mHorizontalSpacing;
            outRect.bottom = mVerticalSpacing;
        }
    }
}
