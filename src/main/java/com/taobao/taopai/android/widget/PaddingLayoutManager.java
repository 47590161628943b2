/*
 * Stacks every visible child over the layout's padded content area. Measuring gives each child
 * exactly the padded size, and layout puts each non-GONE child at those same bounds, so the
 * children overlap.
 */
package com.taobao.taopai.android.widget;

import android.view.View;

public class PaddingLayoutManager extends DelegateLayout.LayoutManager {

    @Override
    protected final void onLayout(DelegateLayout layout, int l, int t, int r, int b) {
        int count = layout.getChildCount();
        int parentLeft = layout.getPaddingLeft();
        // r - l turns the parent coordinates into the layout's own width: l=0 and r=400 with right
        // padding 16 gives 384.
        int parentRight =  r - l - layout.getPaddingRight();
        int parentTop = layout.getPaddingTop();
        int parentBottom = b - t - layout.getPaddingBottom();

        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.layout(parentLeft, parentTop, parentRight, parentBottom);
            }
        }
    }

    @Override
    protected void onMeasure(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // The layout itself takes the full spec sizes; padding is subtracted only for the
        // children.
        super.onMeasure(layout, widthMeasureSpec, heightMeasureSpec);

        widthSize -= layout.getPaddingLeft();
        widthSize -= layout.getPaddingRight();
        heightSize -= layout.getPaddingTop();
        heightSize -= layout.getPaddingBottom();

        // EXACTLY holds children to the padded size whatever they ask for: width 400 with padding
        // 16 and 16 gives 368.
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY);
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY);

        int count = layout.getChildCount();

        // GONE children are still measured here, though onLayout skips them.
        for (int i = 0; i < count; i++) {
            View child = layout.getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
