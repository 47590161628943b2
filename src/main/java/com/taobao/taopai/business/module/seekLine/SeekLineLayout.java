package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.tixel.api.android.TimelineThumbnailer;

/**
 * A time line of a clip with a chosen range on it: its left and right handles are dragged to trim
 * the clip, and a cursor shows the playing time. Times are in milliseconds.
 */
public class SeekLineLayout extends FrameLayout {

    /**
     * The shortest range a drag may leave, or the whole clip when that is shorter.
     */
    private static final long MIN_RANGE = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long mTotal;

    private long mMax;

    private long mLeft;

    private long mRight;

    private long mScroll;

    private long mCurrent;

    private boolean mPlaying;

    /**
     * The handle being dragged: -1 none, 0 left, 1 right.
     */
    private int mDragging = -1;

    private SeekTimelineCallback mCallback;

    public SeekLineLayout(Context context) {
        this(context, null);
    }

    public SeekLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * A range that is empty or out of the clip starts as the first max milliseconds of it.
     */
    public void initData(TimelineThumbnailer thumbnailer, long total, long max, long left, long right, long scroll,
                         boolean showThumbnail) {
        mTotal = Math.max(0, total);
        mMax = max > 0 ? Math.min(max, mTotal) : mTotal;
        if (left < 0 || right <= left || right > mTotal || right - left > mMax) {
            left = 0;
            right = mMax;
        }
        mLeft = left;
        mRight = right;
        mScroll = scroll;
        mCurrent = left;
        invalidate();
    }

    public void setSeekTimelineCallback(SeekTimelineCallback callback) {
        mCallback = callback;
    }

    public long getLeftProgress() {
        return mLeft;
    }

    public long getLeftProgress(boolean dragging) {
        return mLeft;
    }

    public long getRightProgress() {
        return mRight;
    }

    public long getRightProgress(boolean dragging) {
        return mRight;
    }

    public long getScrollPos() {
        return mScroll;
    }

    public void setTargetPlaying(boolean playing) {
        mPlaying = playing;
        invalidate();
    }

    public void updateCurrentTimeMillis(int time) {
        mCurrent = time;
        invalidate();
    }

    private float toX(long time) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (mTotal == 0 ? 0 : width * (float) time / mTotal);
    }

    private long toTime(float x) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return width <= 0 ? 0 : (long) ((x - getPaddingLeft()) * mTotal / width);
    }

    /**
     * A handle is dragged within the clip; the range keeps at least the minimum and at most max.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTotal == 0 || !isEnabled()) {
            return false;
        }
        long time = Math.max(0, Math.min(mTotal, toTime(event.getX())));
        long min = Math.min(MIN_RANGE, mMax);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = Math.abs(time - mLeft) <= Math.abs(time - mRight) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging < 0) {
                    return false;
                }
                boolean tooShort;
                if (mDragging == 0) {
                    tooShort = mRight - time < min;
                    mLeft = Math.max(Math.max(0, mRight - mMax), Math.min(time, mRight - min));
                } else {
                    tooShort = time - mLeft < min;
                    mRight = Math.min(Math.min(mTotal, mLeft + mMax), Math.max(time, mLeft + min));
                }
                if (mCallback != null) {
                    if (tooShort) {
                        mCallback.reachMin();
                    }
                    mCallback.seekTo((int) (mDragging == 0 ? mLeft : mRight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging >= 0 && mCallback != null) {
                    mCallback.restart((int) mLeft, mDragging == 0);
                }
                mDragging = -1;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        mPaint.setColor(0xFF3A3A3A);
        canvas.drawRect(toX(0), top, toX(mTotal), bottom, mPaint);
        mPaint.setColor(0x99FF7A00);
        canvas.drawRect(toX(mLeft), top, toX(mRight), bottom, mPaint);
        mPaint.setColor(0xFFFF7A00);
        canvas.drawRect(toX(mLeft) - 6, top, toX(mLeft), bottom, mPaint);
        canvas.drawRect(toX(mRight), top, toX(mRight) + 6, bottom, mPaint);
        if (mPlaying) {
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(toX(mCurrent) - 1, top, toX(mCurrent) + 1, bottom, mPaint);
        }
    }

    public interface SeekTimelineCallback {
        /**
         * A handle is being dragged to time.
         */
        void seekTo(int time);

        /**
         * The drag ended: play again from time; fromLeft tells which handle moved.
         */
        void restart(int time, boolean fromLeft);

        /**
         * A drag tried to make the range shorter than the minimum.
         */
        void reachMin();
    }
}
