/*
 * Draws a circular color swatch, a filled disc over a larger ring, and implements Checkable so the
 * ring is wider while checked. Fill and ring colors come from XML attributes and default to red
 * and white. The disc radius is 10 dp and the ring width is 4 dp.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.crop.util.Utils;

public class ColorView extends View implements Checkable {

    private Paint mPaint;
    private Paint mRingPaint;
    private int mRadius;
    private boolean mChecked;

    private int mRingColor;
    private int mRingStorkWidth;

    private int mFillColor;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        mFillColor = typedAttr.getColor(R.styleable.ColorView_fill_color, Color.RED);
        mRingColor = typedAttr.getColor(R.styleable.ColorView_ring_color, Color.WHITE);
        mRingStorkWidth = Utils.dp2px(this.getContext(),4.0F);
        typedAttr.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL); // 填充
        mPaint.setColor(mFillColor);

        // Copies the fill paint's flags and then overrides the color, so both circles share
        // antialiasing and dithering.
        mRingPaint = new Paint(mPaint);
        mRingPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setAntiAlias(true);
        mRingPaint.setDither(true);
        mRingPaint.setColor(mRingColor);

        mRadius = Utils.dp2px(this.getContext(), 10.0F);
    }

    /**
     * Static helper that hides View.getDefaultSize: it returns the requested size for UNSPECIFIED
     * and AT_MOST and the spec size only for EXACTLY, so size 40 with AT_MOST 100 gives 40.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
       // When checked, 10 dp plus the full 4 dp gives a 14 dp ring radius; when unchecked, adding
       // half gives 12 dp, so the visible band is 4 dp or 2 dp wide.
       int outRadius =  mChecked ? mRadius + mRingStorkWidth : mRadius + mRingStorkWidth/2; // 包括描边的半径
        // 画外环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, outRadius, mRingPaint);
        // 画色值
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mRadius, mPaint);

    }


    @Override
    public void setChecked(boolean checked) {
        // Redraws only on a real change, so repeated calls with the same state do nothing.
        if(mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * Returns the fill color, not the ring color.
     */
    public int getColor() {
        return mFillColor;
    }
}
