/*
 * Zooms and pans a PhotoView with three matrices. mBaseMatrix fits the drawable into the view,
 * mSuppMatrix holds the user's zoom and pan, and mDrawMatrix is base followed by supp, set as the
 * view's image matrix. Pinch, double tap, scroll and each fling frame change mSuppMatrix and then
 * call checkAndApply, which clamps the translation and pushes the combined matrix. update()
 * rebuilds the base and clears the zoom; PhotoView calls it when the drawable, the size or the
 * scale type changes.
 */
package com.taobao.taopai.business.image.preview.view;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taopai.business.image.preview.view.scroller.IcsScroller;

/**
 * Zoom and pan for a PhotoView: pinch or double tap scales the image between 1 and MAX_SCALE, a
 * drag or fling moves it within its bounds, and a single tap goes to the OnViewTapListener. While
 * the image is not zoomed, the parent (a ViewPager) may take the drag.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * The limit applies to mSuppMatrix alone, so 3 means three times the fitted size, not three
     * times the bitmap's pixels.
     */
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    public interface OnViewTapListener {
        void onViewTap(View view);
    }

    private final PhotoView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array reused by getScale so that reading the scale allocates nothing.
     */
    private final float[] mValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final IcsScroller mScroller;
    /**
     * The scroller position from the previous fling frame. Scroller x is -left of the display
     * rect, so when it grows the image moves left.
     */
    private int mLastFlingX;
    private int mLastFlingY;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnViewTapListener mViewTapListener;

    /**
     * Each frame moves the image by the scroller's change. For example, last 100 and current 130
     * give postTranslate(-30), 30 px to the left. It reposts itself until the scroller finishes;
     * forceFinished on ACTION_DOWN makes the next run stop the chain.
     */
    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();
                mSuppMatrix.postTranslate(mLastFlingX - x, mLastFlingY - y);
                mLastFlingX = x;
                mLastFlingY = y;
                checkAndApply();
                mImageView.postOnAnimation(this);
            }
        }
    };

    public PhotoViewAttacher(PhotoView imageView) {
        mImageView = imageView;
        // The view must draw with MATRIX, or the matrix given to setImageMatrix is not used. The
        // call goes straight to ImageView, because the PhotoView field holding this attacher is
        // not assigned yet.
        imageView.setMatrixScaleType();
        imageView.setOnTouchListener(this);
        mScroller = new IcsScroller(imageView.getContext());
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The factor is clamped so the scale stays within 1 to MAX_SCALE. For example, at
                // scale 2.5 a factor of 1.5 becomes min(1.5, 1.2) = 1.2, giving 3. At scale 1 a
                // factor of 0.8 becomes max(1, 0.8) = 1, so nothing changes.
                float factor = Math.max(1.0f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApply();
                return true;
            }
        });
        // A double tap zooms by steps (below), not by the detector's double-tap-and-drag.
        mScaleDetector.setQuickScaleEnabled(false);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fit; otherwise the image goes to 2, around the
                // tap point. At scale 1.5 the factor is 1/1.5.
                float target = getScale() > 1.0f ? 1.0f : DOUBLE_TAP_SCALE;
                float factor = target / getScale();
                mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkAndApply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, only the scale listener moves the image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // The distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApply();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(Math.round(velocityX), Math.round(velocityY));
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        update();
    }

    /**
     * Reads only the user matrix, so 1 means fitted whatever the base scale is. MSCALE_X is the
     * scale because no rotation is ever applied.
     */
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable into the view (FIT_XY fills it, any other type centres it) and drops any zoom.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // A drawable with no positive intrinsic size leaves the base as identity. With a view not
        // yet laid out, dst is empty; onSizeChanged calls update again once the size is known.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            if (mScaleType == ImageView.ScaleType.FIT_XY) {
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
            } else {
                mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
            }
        }
        checkAndApply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling.
            mScroller.forceFinished(true);
        }
        // Only a zoomed image keeps the drag from the parent.
        if (v.getParent() != null) {
            // The parent may take the drag only for a single finger on an unzoomed image; two or
            // more fingers keep a pinch from turning into a page swipe.
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.0f || event.getPointerCount() > 1);
        }
        // The scale detector runs first, so onScroll sees an up-to-date isInProgress.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Shares mDrawMatrix as scratch; checkAndApply rebuilds it afterwards.
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    private void fling(int velocityX, int velocityY) {
        RectF rect = getDisplayRect();
        // An image at scale 1 or below fits in the view, so there is nothing to fling.
        if (rect == null || getScale() <= 1.0f) {
            return;
        }
        // The scroller works in scroll units where x = -left. For a 2000 px wide rect in a 1000 px
        // view with left at -300, it starts at 300 and can range from 0 to 1000. The velocity is
        // negated to match.
        mLastFlingX = Math.round(-rect.left);
        mLastFlingY = Math.round(-rect.top);
        int maxX = Math.max(0, Math.round(rect.width() - mImageView.getWidth()));
        int maxY = Math.max(0, Math.round(rect.height() - mImageView.getHeight()));
        mScroller.fling(mLastFlingX, mLastFlingY, -velocityX, -velocityY, 0, maxX, 0, maxY);
        mImageView.postOnAnimation(mFlingRunnable);
    }

    /**
     * Centres an image smaller than the view and keeps a larger one from leaving an edge, then
     * draws it.
     */
    private void checkAndApply() {
        // Horizontally, a rect narrower than the view is centred: with a view of 1000, a width of
        // 600 and left at 100, dx = 200 - 100 = 100. A wider rect has a left edge past 0, or a
        // right edge short of the view, pulled back to that side. The vertical axis works the same
        // way.
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = mImageView.getWidth();
            int viewHeight = mImageView.getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction goes into the user matrix, so it stays in place for the next gesture.
            mSuppMatrix.postTranslate(dx, dy);
        }
        // Rebuilt here because getDisplayRect filled it before this translation.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
