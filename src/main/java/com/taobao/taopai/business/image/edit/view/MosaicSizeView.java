/*
 * Horizontal size picker that inflates a row of RoundView children and draws one filled dot over
 * the selected one. Tapping a child calls setHighLight, which reports the child's index to the
 * listener, takes the child's radius at once and animates the dot's centre from its last drawn
 * position to the child's centre. dispatchDraw draws the children first, then a cached path
 * between them and the dot on top. The start point and the path are both computed lazily on the
 * first draw, because child positions are only known after layout.
 */
package com.taobao.taopai.business.image.edit.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;

public class MosaicSizeView extends LinearLayout {

    public interface OnCheckChangedListener {
        void onCheckChanged(int checkedId);
    }

    /**
     * Centre of the dot as drawn; the animator's update listener writes it and dispatchDraw reads
     * it.
     */
    private Point mCurrentPoint = new Point();
    private Path mPath;
    private Paint mPaint; // 画点的画笔
    private Paint mLinePaint; // 横线的
    private RoundView mHighLightView;
    /**
     * Dot radius, taken from the selected RoundView's getRadius, so it includes that child's ring
     * stroke.
     */
    private float mRadius;
    private int mDefaultIndex;
    /**
     * Null until the first dispatchDraw, then follows the drawn position, so the next move starts
     * from wherever the dot currently is.
     */
    private Point mPreviousPoint;
    private ValueAnimator mAnimator;
    private OnCheckChangedListener mOnCheckChangedListener;

    public MosaicSizeView(Context context) {
        this(context, null);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        builtinInflate();
    }

    private void builtinInflate() {
        final float density = this.getContext().getResources().getDisplayMetrics().density;

        // do not auto clipChildren
        setClipChildren(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.parseColor("#FF5000"));

        // A theme value for custom_attr_color overrides the orange default only when it resolves
        // to a resource id.
        final TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color, typedValue, true);
        final int color = ContextCompat.getColor(getContext(), typedValue.resourceId);
        if (typedValue.resourceId != 0) {
            mPaint.setColor(color);
        } else {
            mPaint.setColor(Color.parseColor("#FF5000"));
        }

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // The line stroke is 2dp, for example 4px at density 2.
        mLinePaint.setStrokeWidth(2 * density);

        //内建 Size View
        LayoutInflater.from(this.getContext()).inflate(R.layout.taopai_size_selector, this);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setHighLight((RoundView) v);
                }
            });
        }
        //默认选中第二个
        setDefaultHighLight(1);
    }

    /**
     * Gives 0 for a view that is not a child, the same result as for the first child.
     */
    private int getChildViewIndex(View child) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view == child) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Only records the index; dispatchDraw places the dot there on the first draw, and
     * mHighLightView stays unset.
     */
    private void setDefaultHighLight(int index) {
        mDefaultIndex = index;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int centerOfY = getHeight() / 2;
        // Done here, not in the constructor, because getLeft and getWidth are zero before layout.
        if (mPreviousPoint == null) {
            mPreviousPoint = new Point();
            final View defaultView = getChildAt(mDefaultIndex);
            mPreviousPoint.x = defaultView.getLeft() + defaultView.getWidth() / 2;
            mPreviousPoint.y = defaultView.getTop() + defaultView.getHeight() / 2;
            mCurrentPoint.set(mPreviousPoint.x, mPreviousPoint.y);
            mRadius = ((RoundView) defaultView).getRadius();
        }
        // The path is built once and reused, so later size changes do not rebuild it. It starts
        // 2px inside the first child's inner right edge, then for each later child it draws to
        // that child's inner left edge and jumps across its content, so strokes only cover the
        // gaps.
        if (mPath == null) {
            mPath = new Path();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View view = getChildAt(i);
                if (i == 0) {
                    //最左边的
                    mPath.moveTo(view.getWidth() - view.getPaddingRight() - 2, centerOfY);
                } else {
                    // 连线到当前view的左边
                    mPath.lineTo(view.getLeft() + view.getPaddingLeft(), centerOfY);
                    //移动到右侧
                    mPath.rMoveTo(view.getWidth() - view.getPaddingRight() - view.getPaddingLeft(), 0);
                }
            }
        }

        // The children are drawn before the path and the dot, so the dot sits on top of the
        // selected RoundView.
        super.dispatchDraw(canvas);
        canvas.save();
        canvas.drawPath(mPath, mLinePaint);
        canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mRadius, mPaint);
        canvas.restore();
    }

    public void setHighLight(RoundView view) {
        // Selecting the current view again does nothing, so the listener is not called twice for
        // one choice.
        if (view == mHighLightView) {
            return;
        }
        mHighLightView = view;

        if (mOnCheckChangedListener != null) {
            mOnCheckChangedListener.onCheckChanged(getChildViewIndex(view));
        }

        // The radius changes at once, while the position moves over 250ms.
        mRadius = view.getRadius();

        Point point = new Point();
        point.x = view.getLeft() + view.getWidth() / 2;
        point.y = view.getTop() + view.getHeight() / 2;
        // 动画移动
        ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                Point start = (Point) startValue;
                Point end = (Point) endValue;
                Point current = new Point();
                current.x = (int) (start.x + fraction * (end.x - start.x));
                current.y = (int) (start.y + fraction * (end.y - start.y));
                return current;
            }
        }, mPreviousPoint, point);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                mCurrentPoint.set(point.x, point.y);
                postInvalidate();
                // Keeps the start point in step with the dot, so a tap during a move continues
                // from the dot's current spot.
                mPreviousPoint.set(mCurrentPoint.x, mCurrentPoint.y);
            }
        });
        // The old animator is cancelled so that only one animator updates mCurrentPoint.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = animator;
        animator.start();
    }

    /**
     * RoundView reapplies its ring colour in onDraw, so the new colour shows on each child's next
     * draw; nothing is invalidated here.
     */
    public void setItemRingColor(int ringColor) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            ((RoundView) view).setRingColor(ringColor);
        }
    }

    public void setItemRingWidth(int ringWidth) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            ((RoundView) view).setStrokeWidth(ringWidth);
        }
    }


    /**
     * Calls the listener at once with mDefaultIndex, so a new listener learns the starting
     * selection; the listener must not be null.
     */
    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        mOnCheckChangedListener = onCheckChangedListener;
        mOnCheckChangedListener.onCheckChanged(mDefaultIndex);
    }
}
