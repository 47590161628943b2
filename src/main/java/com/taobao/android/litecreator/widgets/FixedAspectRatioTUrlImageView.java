/*
 * Image view whose height follows its exact width divided by an aspect ratio, which defaults to 1
 * and so gives a square.
 */
package com.taobao.android.litecreator.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class FixedAspectRatioTUrlImageView extends TUrlImageView {
    private float mAspectRatio = 1;

    public FixedAspectRatioTUrlImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public FixedAspectRatioTUrlImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FixedAspectRatioTUrlImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // Same spec rule as the frame layout above; any other combination falls back to the image
        // view's own measuring.
        if (wMode == MeasureSpec.EXACTLY && hMode != MeasureSpec.EXACTLY) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (size / mAspectRatio);

            if (hMode == MeasureSpec.AT_MOST) {
                int hSize = MeasureSpec.getSize(heightMeasureSpec);
                height = Math.min(height, hSize);
            }

            // Sets the size directly without calling super, so the image's own dimensions play no
            // part. For example, width 400 with ratio 2 gives height 200.
            setMeasuredDimension(size, height);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAspectRatio(float radio) {
        mAspectRatio = radio;
        // Forces a new measure pass so the changed ratio takes effect at once.
        requestLayout();
    }
}
