/*
 * A ViewGroup that hands measuring and layout to a replaceable LayoutManager. The default manager
 * sizes the view from the measure specs and places no children, and subclasses override either
 * step. Children that are inflated, or added without params, all share one wrap-content params
 * object. Any non-null params passed in pass checkLayoutParams and are kept as given.
 */
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * {@link DelegateLayout} provides a layout definition by delegation.
 * Currently {@link #onMeasure(int, int)} and {@link #onLayout(boolean, int, int, int, int)}
 * methods have been overriden.
 *
 */
@Keep
public final class DelegateLayout extends ViewGroup  {

    /**
     * One instance is shared by every child that gets it, so changing its fields changes them for
     * all those children.
     */
    public static final ViewGroup.LayoutParams NULL_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Fallback that keeps layoutManager non-null, so onMeasure and onLayout can delegate without
     * checks.
     */
    private static final LayoutManager NULL_LAYOUT_MANAGER = new LayoutManager();

    @NonNull
    private LayoutManager layoutManager = NULL_LAYOUT_MANAGER;

    public DelegateLayout(Context context) {
        this(context, null);
    }

    public DelegateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DelegateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return NULL_LAYOUT_PARAMS;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return NULL_LAYOUT_PARAMS;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return NULL_LAYOUT_PARAMS;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only null params fail this check and get replaced through generateLayoutParams(p).
        return p != null;
    }

    @RequiresApi(21)
    public DelegateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutManager.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutManager.onLayout(this, l, t, r, b);
    }

    /**
     * Null restores the default manager. Nothing here calls requestLayout, so the new manager
     * takes effect on the next measure and layout pass.
     */
    public void setLayoutManager(@Nullable LayoutManager layoutManager)
    {
        this.layoutManager = (layoutManager == null) ?
                NULL_LAYOUT_MANAGER : layoutManager;
    }

    /**
     * Base manager. Its onMeasure takes the spec sizes and its onLayout does nothing, so children
     * get no position unless a subclass places them.
     */
    public static class LayoutManager
    {
        /*
         * Lays out the children of the layout; l, t, r and b are the bounds
         * passed to DelegateLayout#onLayout.
         */
        protected void onLayout(DelegateLayout layout, int l, int t, int r, int b)
        {
        }

        /**
         * Takes the spec size whatever the mode, so AT_MOST 500 measures as 500. Children are not
         * measured here.
         */
        protected void onMeasure(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec)
        {
            layout.setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
