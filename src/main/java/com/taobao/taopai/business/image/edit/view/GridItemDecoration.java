/*
 * Sets RecyclerView item offsets that space grid columns evenly and add bottom spacing below rows.
 * Each item takes a column share of the horizontal spacing, with left and right insets derived
 * from its column index. For example, with span 3 and spacing 30, columns get (0,20), (10,10) and
 * (20,0), so every gap is 30. For GridLayoutManager and vertical staggered grids, items in an
 * incomplete final row get no bottom spacing. For horizontal staggered grids, every spanCount-th
 * item gets none. With 10 items and span 3, remain is 1, so only position 9 loses its bottom
 * spacing.
 */
package com.taobao.taopai.business.image.edit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mHorizontalSpacing;
    private int mVerticalSpacing;

    public GridItemDecoration(int horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
    }

    /**
     * Uses the same value for both directions.
     */
    public GridItemDecoration(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
        mHorizontalSpacing = verticalSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = -1;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        int allCount = parent.getAdapter().getItemCount();
        // With remain 0, all positions pass the check below, so a full last row still gets bottom
        // spacing.
        int remain = allCount % spanCount;
        boolean notLastGridItem;
        RecyclerView.LayoutManager layoutManager1 = parent.getLayoutManager();
        if (layoutManager1 instanceof GridLayoutManager) {
            notLastGridItem = position < (allCount - remain);
        } else if (layoutManager1 instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager1).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                notLastGridItem = position < (allCount - remain);
            } else {
                notLastGridItem = (position + 1) % spanCount != 0;
            }
        } else {
            notLastGridItem = true;
        }

        int right = (spanCount - 1) * mHorizontalSpacing / spanCount;
        int left = position % spanCount * (mHorizontalSpacing - right);
        outRect.set(left, 0, right - left,
                notLastGridItem ? mVerticalSpacing : 0);
    }
}
