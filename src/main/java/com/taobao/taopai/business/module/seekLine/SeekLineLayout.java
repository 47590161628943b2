package com.taobao.taopai.business.module.seekLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taobao.taopai.media.DefaultTimelineThumbnailer;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.Locale;

/**
 * A time line of a clip with a chosen range on it: its left and right handles are dragged to trim
 * the clip, and a cursor shows the playing time. Times are in milliseconds. With a thumbnailer the
 * clip's frames are drawn along it. In auto play the cursor runs over the range by itself while
 * the target plays, from where positionAnim or the last reported time put it.
 */
public class SeekLineLayout extends FrameLayout {

    /**
     * The shortest range a drag may leave, or the whole clip when that is shorter.
     */
    private static final long MIN_RANGE = 3000;

    private static final int THUMBNAIL_COUNT = 10;

    private static final int THUMBNAIL_SIZE = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long mTotal;

    private long mMax;

    private long mLeft;

    private long mRight;

    private long mScroll;

    private long mCurrent;

    private boolean mPlaying;

    private boolean mAutoPlay;

    /** The uptime at which the cursor stood at mCurrent, for auto play. */
    private long mCurrentAt;

    private boolean mTouchEnable = true;

    private boolean mShowTime;

    private final Bitmap[] mThumbnails = new Bitmap[THUMBNAIL_COUNT];

    private Disposable mThumbnailJob;

    /** Counts the thumbnail jobs, so frames of an earlier job are not drawn. */
    private int mThumbnailGeneration;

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

    public void initData(TimelineThumbnailer thumbnailer, long total, long max) {
        initData(thumbnailer, total, max, 0, max, 0, true);
    }

    public void initData(TimelineThumbnailer thumbnailer, long total, long max, long left, long right, long scroll) {
        initData(thumbnailer, total, max, left, right, scroll, true);
    }

    /**
     * A range that is empty or out of the clip starts as the first max milliseconds of it.
     */
    public void initData(TimelineThumbnailer thumbnailer, long total, long max, long left, long right, long scroll,
                         boolean showThumbnail) {
        destroy();
        if (showThumbnail && thumbnailer instanceof DefaultTimelineThumbnailer && total > 0) {
            DefaultTimelineThumbnailer frames = (DefaultTimelineThumbnailer) thumbnailer;
            frames.setTimeRange(0, total * 1000, THUMBNAIL_COUNT);
            frames.setImageSize(THUMBNAIL_SIZE);
            final int generation = mThumbnailGeneration;
            frames.setOnProgressCallback((th, index, thumb) -> AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (generation == mThumbnailGeneration && index >= 0 && index < THUMBNAIL_COUNT) {
                    mThumbnails[index] = thumb;
                    invalidate();
                }
            }));
            mThumbnailJob = frames.start();
        }
        mTotal = Math.max(0, total);
        mMax = max > 0 ? Math.min(max, mTotal) : mTotal;
        if (left < 0 || right <= left || right > mTotal || right - left > mMax) {
            left = 0;
            right = mMax;
        }
        mLeft = left;
        mRight = right;
        mScroll = scroll;
        positionAnim();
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

    public long getScrollPos(boolean dragging) {
        return mScroll;
    }

    public void setAutoPlay(boolean autoPlay) {
        mCurrent = currentTime();
        mCurrentAt = SystemClock.uptimeMillis();
        mAutoPlay = autoPlay;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        mTouchEnable = enable;
    }

    public void setShowTime(boolean show) {
        mShowTime = show;
        invalidate();
    }

    public void setTargetPlaying(boolean playing) {
        mCurrent = currentTime();
        mCurrentAt = SystemClock.uptimeMillis();
        mPlaying = playing;
        invalidate();
    }

    public void updateCurrentTimeMillis(int time) {
        mCurrent = time;
        mCurrentAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** The cursor goes back to the start of the range, as when the playing starts over. */
    public void positionAnim() {
        mCurrent = mLeft;
        mCurrentAt = SystemClock.uptimeMillis();
        invalidate();
    }

    private long currentTime() {
        if (!mAutoPlay || !mPlaying) {
            return mCurrent;
        }
        return Math.min(mRight, mCurrent + SystemClock.uptimeMillis() - mCurrentAt);
    }

    /** Stops making frames; the frames made are let go. */
    public void destroy() {
        mThumbnailGeneration++;
        if (mThumbnailJob != null) {
            mThumbnailJob.dispose();
            mThumbnailJob = null;
        }
        Arrays.fill(mThumbnails, null);
    }

    public void onDestroy() {
        destroy();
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
        if (mTotal == 0 || !isEnabled() || !mTouchEnable) {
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
                    mScroll = mLeft;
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
                    mCallback.restart((int) mLeft, false);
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
        float cell = (toX(mTotal) - toX(0)) / THUMBNAIL_COUNT;
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            if (mThumbnails[i] != null) {
                RectF dst = new RectF(toX(0) + i * cell, top, toX(0) + (i + 1) * cell, bottom);
                canvas.drawBitmap(mThumbnails[i], null, dst, null);
            }
        }
        mPaint.setColor(0x99FF7A00);
        canvas.drawRect(toX(mLeft), top, toX(mRight), bottom, mPaint);
        mPaint.setColor(0xFFFF7A00);
        canvas.drawRect(toX(mLeft) - 6, top, toX(mLeft), bottom, mPaint);
        canvas.drawRect(toX(mRight), top, toX(mRight) + 6, bottom, mPaint);
        if (mPlaying) {
            long current = currentTime();
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(toX(current) - 1, top, toX(current) + 1, bottom, mPaint);
            if (mAutoPlay && current < mRight) {
                postInvalidateOnAnimation();
            }
        }
        if (mShowTime) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
            canvas.drawText(formatTime(mLeft), toX(mLeft), top + mPaint.getTextSize(), mPaint);
            canvas.drawText(formatTime(mRight), toX(mRight) - mPaint.measureText(formatTime(mRight)), bottom - 4, mPaint);
        }
    }

    private static String formatTime(long millis) {
        return String.format(Locale.US, "%d.%ds", millis / 1000, millis % 1000 / 100);
    }

    public interface SeekTimelineCallback {
        /**
         * A handle is being dragged to time.
         */
        void seekTo(int time);

        /**
         * Play again from time: the drag ended (unfinished false) or goes on (true).
         */
        void restart(int time, boolean unfinished);

        /**
         * A drag tried to make the range shorter than the minimum.
         */
        void reachMin();
    }
}
