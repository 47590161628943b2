/*
 * Circle view that draws a stroked ring, or a filled disc in the fill colour while checked, and
 * measures itself as a square large enough for the circle, its stroke and its padding. setRadius
 * animates the radius as a short preview: it makes the view visible, grows or shrinks the circle
 * over 250ms, then hides it after one second. The overridden setVisibility fades to GONE over
 * 250ms and resets alpha on VISIBLE, and the delayed hide goes through that override. Colours and
 * stroke width come from RoundView styleable attributes, with 1dp and 7.5dp defaults.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class RoundView extends View implements Checkable {

    /**
     * 圆环的颜色
     */
    private int mRingColor;

    private Paint mPaint;
    /**
     * 圆环的宽度
     */
    private int mStrokeWidth = 1;
    /**
     * 圆环的半径
     */
    private int mRadius;
    /**
     * 中间圆的颜色
     */
    private int mFillColor;
    /**
     * 选择的状态
     */
    private boolean mChecked;

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static final long DELAYMILLIS = 1000L;
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };


    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final float density = context.getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        mFillColor = typedArray.getColor(R.styleable.RoundView_round_fill_color, Color.parseColor("#FF5000"));
        mRingColor = typedArray.getColor(R.styleable.RoundView_round_ring_color, Color.parseColor("#ffffff"));
        // The default radius is 7.5dp truncated to pixels, for example 15px at density 2.
        mRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_radius, (int) (2.5 * 3 * density));
        mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundView_round_stroke, (int) (mStrokeWidth * density));
        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setDither(true);//抗抖动
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mRingColor);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    /**
     * Only EXACTLY uses the spec size; UNSPECIFIED and AT_MOST keep the desired size, so
     * wrap_content gets exactly the circle's size.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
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
        // One paint serves both states, so its style and colour are reset on every draw.
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mFillColor);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRingColor);
        }
        canvas.drawCircle(getWidth() * 1f / 2, getHeight() * 1f / 2, mRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;

        // For example, a radius of 15 and a stroke of 2 give 17, so with no padding the desired
        // size is 34 by 34.
        final int radius = mRadius + mStrokeWidth/*圆环描边*/;
        width = radius * 2/*圆*/ + getPaddingLeft() + getPaddingRight();
        height = radius * 2 + getPaddingTop() + getPaddingBottom();

        // With an exact width of 40 and a wrap_content height, the width is 40 and the height 34,
        // and the square becomes 40 by 40.
        width = getDefaultSize(width, widthMeasureSpec);
        height = getDefaultSize(height, heightMeasureSpec);
        //获得设置的width height的最大值，并不简单的使用width height，这样会导致看到的内容不是同心圆
        final int mostDimens = Math.max(width, height);
        //设置为正方形
        setMeasuredDimension(mostDimens, mostDimens);
    }

    public int getColor() {
        return mFillColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    /**
     * Stored only; onDraw applies it on the next draw.
     */
    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
    }


    /**
     * The stroke is part of the measured size, so the view needs a layout pass as well as a
     * redraw.
     */
    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        mPaint.setStrokeWidth(strokeWidth);
        requestLayout();
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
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
     * 返回包含边框的半径
     */
    public int getRadius() {
        return mRadius + mStrokeWidth;
    }

    /**
     * Animates from the current radius to the new one, then hides the view after DELAYMILLIS. An
     * equal radius returns early, so it neither shows nor hides the view.
     */
    public void setRadius(final int radius) {
        if (mRadius == radius) {
            return;
        }
        // Removes a pending hide, so a second change made within the one-second wait keeps the
        // view visible.
        mHandler.removeCallbacks(mHideRunnable);
        setVisibility(VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofInt(mRadius, radius);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (int) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //延迟一秒后隐藏
                mHandler.postDelayed(mHideRunnable, DELAYMILLIS);
            }
        });
        animator.start();
    }

    /**
     * Repeated calls with the current visibility are ignored. During a GONE fade, getVisibility
     * still reports VISIBLE until the fade ends.
     */
    @Override
    public void setVisibility(final int visibility) {
        if (visibility == getVisibility()) {
            return;
        }
        if (visibility == View.VISIBLE) {
            // A 0ms animation sets alpha to 1 at once, undoing the 0 left by an earlier fade out.
            final ObjectAnimator preAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
            preAnimator.setDuration(0);
            preAnimator.start();
            callSuperVisibility(visibility);
            return;
        }
        if (visibility == View.GONE) {
            // Fades alpha from 1 to 0 over 250ms and only hides the view when the fade ends.
            // INVISIBLE matches neither branch and is ignored.
            final ObjectAnimator preAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
            preAnimator.setDuration(250);
            preAnimator.start();
            preAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    callSuperVisibility(visibility);
                }
            });

        }
    }

    /**
     * Sets visibility directly, without the fade in the override.
     */
    public void callSuperVisibility(int visibility) {
        super.setVisibility(visibility);
    }

}
