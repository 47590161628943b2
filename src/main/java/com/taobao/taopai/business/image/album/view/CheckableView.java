/*
 * Draws a round check marker that is either unchecked, checked with a tick, or checked with a
 * number. Attributes are read once in the constructor and turned into paints. onMeasure forces a
 * square, and onLayout stores the half sizes that onDraw uses as the circle centre. onDraw picks
 * what to paint from mChecked, mType and mNumber. setChecked, setNumber and setType change that
 * state and request a redraw. setNumber also marks the view checked, and unchecking clears the
 * number.
 */
package com.taobao.taopai.business.image.album.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.res.ResourcesCompat;

import com.taobao.taopai.business.R;

public class CheckableView extends View implements Checkable {

    /**
     * 默认选中圆半径
     */
    public static final int DEFAULT_RADIUS = 10;
    /**
     * 默认文字大小
     */
    public static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * suffix icon size
     */
    private static final int CONTENT_SIZE = 16;
    /**
     * View size in dp used when the measure spec is not EXACTLY; at density 3 this gives 90 px.
     */
    private static final int DEFAULT_VIEW_SIZE = 30;
    /**
     * 默认描边宽度 dp
     */
    private static final float DEFAULT_STROKE_WIDTH = 1.5f;
    /**
     * 正常显示模式
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * 选中后显示数字
     */
    public static final int TYPE_NUMBER = 1;

    /**
     * 是否允许点击状态
     */
    private boolean mEnabled = true;
    /**
     * 选中时的图标与图标周围圆圈的颜色
     */
    private int mBorderColor = 0xffffffff,
            /**
             * 未选中时圆背景的颜色
             */
            mUnCheckBgColor = Color.parseColor("#7F0E1119"),
            /**
             * 选中时圆背景颜色
             */
            mCheckBgColor = Color.parseColor("#ff6200"),
            /**
             * type & textColor
             */
            mType, mTextColor;
    /**
     * When true, the tick drawable is also painted in the unchecked state; it is true when the
     * draw_right_icon attribute is 0 or absent.
     */
    private boolean mIsDrawRightIcon = true;
    /**
     * 选中状态的数字
     */
    private int mNumber = -1;
    /**
     * text size
     */
    private int mTextSize;
    /**
     * Circle centre x and y in px, set on each layout; both stay 0 until the first layout.
     */
    private int mHalfWidth;
    private int mHalfHeight;
    /**
     * 圆的半径
     */
    private int mRadius;
    /**
     * 描边宽度
     */
    private float mBorderWidth;
    /**
     * 勾边宽度 和高度相同
     */
    private Rect mCheckRect;
    /**
     * 密度
     */
    private float mDensity;
    /**
     * 画图片外部边缘与未选中背景
     */
    private Paint mStrokePaint;
    /**
     * Fill paints for the circle background in the unchecked and checked states.
     */
    private Paint mUnSelectBgPaint;
    private Paint mSelectedBgPaint;
    private TextPaint mTextPaint;
    /**
     * Tick image, loaded once; its bounds are reset from getTickRect before every draw.
     */
    private Drawable mCheckDrawable;
    private boolean mChecked;

    public CheckableView(Context context) {
        this(context, null);
    }

    public CheckableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context 上下文
     * @param attr    从xml读入的属性
     */
    public CheckableView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Density is read first because every default below is a dp value converted to px with it.
        mDensity = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.CheckableView);
        mBorderColor = a.getColor(R.styleable.CheckableView_piso_borderColor, 0xffffffff);
        // The default is truncated to whole px; at density 2, 1.5 dp becomes 3 px.
        mBorderWidth = a.getDimensionPixelOffset(R.styleable.CheckableView_piso_borderWidth, (int) (mDensity * DEFAULT_STROKE_WIDTH));
        mRadius = a.getDimensionPixelOffset(R.styleable.CheckableView_piso_radius, (int) (mDensity * DEFAULT_RADIUS));
        mType = a.getInt(R.styleable.CheckableView_piso_type, TYPE_NORMAL);
        mTextSize = a.getDimensionPixelSize(R.styleable.CheckableView_textSize, (int) (mDensity * DEFAULT_TEXT_SIZE));
        mTextColor = a.getColor(R.styleable.CheckableView_textColor, 0xffffffff);
        mCheckBgColor = a.getColor(R.styleable.CheckableView_checkedbgColor, mCheckBgColor);
        mUnCheckBgColor = a.getColor(R.styleable.CheckableView_unCheckbgColor, mUnCheckBgColor);
        // Any value other than 0 turns off the tick in the unchecked state.
        mIsDrawRightIcon = a.getInt(R.styleable.CheckableView_draw_right_icon, 0) == 0;
        a.recycle();

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        mStrokePaint.setStrokeWidth(mBorderWidth);
        mStrokePaint.setColor(mBorderColor);

        mUnSelectBgPaint = new Paint();
        mUnSelectBgPaint.setAntiAlias(true);
        mUnSelectBgPaint.setDither(true);
        mUnSelectBgPaint.setStyle(Paint.Style.FILL);
        mUnSelectBgPaint.setColor(mUnCheckBgColor);

        mSelectedBgPaint = new Paint();
        mSelectedBgPaint.setAntiAlias(true);
        mSelectedBgPaint.setDither(true);
        mSelectedBgPaint.setStyle(Paint.Style.FILL);
        mSelectedBgPaint.setColor(mCheckBgColor);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mCheckDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.taopai_check, context.getTheme());
    }

    /**
     * Unlike View.getDefaultSize, AT_MOST also returns the default size here, so only an EXACTLY
     * spec can change the size, even when the default is larger than the parent allows.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            default:
                result = size;
        }

        return result;
    }

    /**
     * Builds a square box of CONTENT_SIZE dp centred in the view, computed once from the width and
     * then reused. Width alone sets both axes, which relies on the square size from onMeasure.
     * Example: width 90 at density 3 gives size 45 and l = 45 - 24 = 21, so the box is (21, 21,
     * 69, 69).
     */
    private Rect getTickRect() {
        if (mCheckRect == null) {
            int w = getWidth();
            int size = w / 2;
            int l = (int) (size - CONTENT_SIZE * mDensity / 2f);
            int t = l;
            int r = w - l;
            int b = r;
            mCheckRect = new Rect(l, t, r, b);
        }

        return mCheckRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background circle is always painted first, so the tick, text and ring land on top of
        // it.
        canvas.drawCircle(mHalfWidth, mHalfHeight, mRadius, mChecked ? mSelectedBgPaint : mUnSelectBgPaint);
        if (mChecked) {
            // A checked TYPE_NORMAL view shows the tick with no border ring.
            if (mType == TYPE_NORMAL) {
                mCheckDrawable.setBounds(getTickRect());
                mCheckDrawable.draw(canvas);
            } else if (mType == TYPE_NUMBER) {
                if (mNumber != -1) {
                    String text = String.valueOf(mNumber);
                    // Text start x is half the free width; with a 90 px canvas and text 20 px
                    // wide, x = 35.
                    int textWidth = (int) (canvas.getWidth() - mTextPaint.measureText(text));
                    int x = textWidth / 2;
                    //按基线垂直居中
                    int y = (int) (canvas.getHeight() - mTextPaint.descent() - mTextPaint.ascent()) / 2;
                    // Ascent is negative, so with height 90, ascent -30 and descent 8 the baseline
                    // is (90 - 8 + 30) / 2 = 56.
                    canvas.drawText(text, x, y, mTextPaint);
                    canvas.save();
                }
                // The ring is drawn in number mode even when no number is set.
                canvas.drawCircle(mHalfWidth, mHalfHeight, mRadius, mStrokePaint);
            }
        } else {
            // Unchecked: the optional tick, then the border ring, which is always drawn.
            if (mIsDrawRightIcon) {
                mCheckDrawable.setBounds(getTickRect());
                mCheckDrawable.draw(canvas);
            }
            canvas.drawCircle(mHalfWidth, mHalfHeight, mRadius, mStrokePaint);
        }
        // A disabled view is shown at half opacity, and the alpha is applied each time it draws.
        setAlpha(mEnabled ? 1.0f : 0.5f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHalfWidth = getWidth() / 2;
        mHalfHeight = getHeight() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each axis is measured on its own and the larger one is used for both. Example: EXACTLY
        // 100 wide and AT_MOST high at density 3 gives 100 and 90, so the view is 100 x 100.
        int defaultSize = (int) (DEFAULT_VIEW_SIZE * mDensity);
        final int width = getDefaultSize(defaultSize, widthMeasureSpec);
        final int height = getDefaultSize(defaultSize, heightMeasureSpec);
        int size = Math.max(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    public void setChecked(boolean checked) {
        // A redraw is requested only when the state really changes.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }

        // Clearing the number on every uncheck means a later setNumber with the old value still
        // counts as a change and redraws.
        if (!checked) {
            mNumber = -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the local flag changes; View's own enabled state is not touched here, so the effect
        // is the alpha applied in onDraw.
        if (mEnabled != enabled) {
            mEnabled = enabled;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Checks the view as a side effect. If the number is unchanged, nothing happens, and mChecked
     * is not set either.
     */
    public void setNumber(int number) {
        if (mNumber != number) {
            mChecked = true;
            mNumber = number;
            invalidate();
        }
    }

    /**
     * The bubble animation runs even when setNumber changed nothing.
     */
    public void setNumberWithAnimation(int number) {
        setNumber(number);
        triggerBubbleAnimation();
    }

    public int getType() {
        return mType;
    }

    /**
     * The type is not checked; a value other than TYPE_NORMAL or TYPE_NUMBER paints only the
     * background when checked.
     */
    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    public void toggle() {
        // Unchecking through toggle also clears the number, via setChecked.
        setChecked(!mChecked);
    }

    public void triggerBubbleAnimation() {
        // Scale keyframes spread evenly over 250 ms: the view jumps to half size, grows past
        // normal to 1.3, and settles back at 1. scaleX and scaleY are animated together by
        // property name.
        float[] values = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f};
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this, "scaleX", values),
                ObjectAnimator.ofFloat(this, "scaleY", values));
        animatorSet.setDuration(250);
        animatorSet.start();
    }
}
