/*
 * A FrameLayout kept square, with a side equal to its measured width, that tells one optional
 * listener whenever its size changes.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

    private SizeChangedNotifier.Listener onSizeChangedListener;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes so children measure against a square; the
        // measured width then replaces the height, and the height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        final int squareLength = getMeasuredWidth();
        setMeasuredDimension(squareLength, squareLength);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The listener is given no sizes; it has to read them from the view.
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged();
        }
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(SizeChangedNotifier.Listener listener) {
        this.onSizeChangedListener = listener;
    }
}
