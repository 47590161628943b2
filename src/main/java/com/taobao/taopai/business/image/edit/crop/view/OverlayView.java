package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the crop frame over the image and dims what lies outside it; in freestyle mode a drag resizes the frame
 * instead of moving it.
 */
public class OverlayView extends View {

    public static final int FREESTYLE_CROP_MODE_DISABLE = 0;
    public static final int FREESTYLE_CROP_MODE_ENABLE = 1;

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDimPaint = new Paint();
    private final RectF mCropViewRect = new RectF();
    // free until a ratio is set: the pages turn it off whenever they fix a ratio
    private int mFreestyleCropMode = FREESTYLE_CROP_MODE_ENABLE;

    public OverlayView(Context context) {
        super(context);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mDimPaint.setColor(0x8C000000);
    }

    public void setFreestyleCropMode(int mode) {
        mFreestyleCropMode = mode;
    }

    public boolean isFreestyleCropEnabled() {
        return mFreestyleCropMode == FREESTYLE_CROP_MODE_ENABLE;
    }

    /** The frame in this view's coordinates. */
    void setCropViewRect(RectF rect) {
        mCropViewRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCropViewRect.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(mCropViewRect, Path.Direction.CW);
        canvas.drawPath(outside, mDimPaint);
        canvas.drawRect(mCropViewRect, mFramePaint);
    }
}
