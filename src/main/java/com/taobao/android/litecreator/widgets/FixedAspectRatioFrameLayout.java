/*
 * FrameLayout that derives its height from an exact width and a width-to-height ratio, which
 * defaults to 1 and so gives a square.
 */
package com.taobao.android.litecreator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FixedAspectRatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; dividing the measured width by it yields the height.
     */
    private float mAspectRatio = 1;

    public FixedAspectRatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FixedAspectRatioFrameLayout(@NonNull Context context,
                                       @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedAspectRatioFrameLayout(@NonNull Context context,
                                       @Nullable AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixedAspectRatioFrameLayout(@NonNull Context context,
                                       @Nullable AttributeSet attrs,
                                       int defStyleAttr,
                                       int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The new ratio applies on the next measure pass; this setter does not request one itself.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only an exact width paired with a non-exact height is reshaped. Every other spec pair,
        // including both exact, goes to FrameLayout unchanged.
        if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates toward zero. For example, width 300 with ratio 1.5 gives 200, and
            // an AT_MOST limit of 150 then caps it at 150.
            int height = (int)(size / mAspectRatio);

            if (hMode == MeasureSpec.AT_MOST) {
                int hSize = MeasureSpec.getSize(heightMeasureSpec);
                height = Math.min(height, hSize);
            }

            // Both specs are passed as EXACTLY, so children are measured against the computed box.
            super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
