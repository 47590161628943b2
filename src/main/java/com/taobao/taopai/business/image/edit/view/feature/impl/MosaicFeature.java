/*
 * Pixelated brushing over the host view while the host is in MOSAIC mode. From the source bitmap
 * given to afterSetBitmap, it lazily builds a block-coloured copy scaled to the host width, once
 * per source. Strokes are drawn into a mask bitmap, and the composite bitmap holds the mosaic kept
 * only where the mask has alpha. afterDispatchDraw paints that composite over the host at the
 * origin. Finished strokes, with their paint copies, go to a drawn list and an undo list, and the
 * listener is told of each change. constructor(Context) must run before any touch, since it
 * creates the paint and reads the grid width.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.BitmapCallback;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.LifecycleCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MosaicFeature extends AbsFeature<FeatureGPUImageView> implements TouchEventCallback, CanvasCallback, BitmapCallback, LifecycleCallback {
    private Paint mPaint;
    private Path mCurrentPath = new Path();
    /**
     * Mask of brushed areas, sized like the mosaic; it lasts only within one gesture and is
     * recycled on lift or undo.
     */
    private Bitmap mTouchBitmap;
    /**
     * The mosaic masked by the strokes; the only bitmap drawn onto the host.
     */
    private Bitmap mCompositeBitmap;
    /**
     * Block-coloured copy of mBitmap; cached until a new source arrives or the view detaches.
     */
    private Bitmap mMosaicBitmap;
    private ArrayList mMosaicSegments = new ArrayList();
    private ArrayList mCurrentMosaicSegments = new ArrayList();
    private OnMosaicChangeListener mOnMosaicChangeListener;
    /**
     * Source image; it is replaced by its scaled copy the first time the mosaic is built.
     */
    private Bitmap mBitmap;
    /**
     * Side length in pixels of each square mosaic cell, read from resources in constructor.
     */
    private int mMosaicGridWidth;
    private long downTime;
    private ArrayList pointAndTimes = new ArrayList();

    /**
     * Treats null as recycled, so one check covers a bitmap never made and one already freed.
     */
    private boolean isBitmapRecycled(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Lazily creates the composite at mBitmap's current size; once genMosaicBitmap has run, that
     * is the scaled size.
     */
    private Bitmap genCompositeBitmap() {
        Bitmap bitmap;
        if (this.isBitmapRecycled(this.mCompositeBitmap)) {
            this.mCompositeBitmap = Bitmap.createBitmap(this.mBitmap.getWidth(), this.mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        bitmap = this.mCompositeBitmap;
        return bitmap;
    }

    /**
     * Returns the cached mosaic if it is alive. Otherwise it builds one, or returns null if the
     * host has no size yet, there is no live source, or memory runs out.
     */
    private Bitmap genMosaicBitmap() {
        Bitmap bitmap = this.mMosaicBitmap;
        if (bitmap != null && !this.isBitmapRecycled(bitmap)) return this.mMosaicBitmap;
        this.mMosaicBitmap = null;
        try {
            int width = this.getHost().getWidth();
            int height = this.getHost().getHeight();
            if (width <= 0 || height <= 0 || this.mBitmap == null) return this.mMosaicBitmap;
            if (this.mBitmap.isRecycled()) {
                return this.mMosaicBitmap;
            }
            // Scale the source bitmap to the width of the host view
            float scale = (float)width * 1.0f / (float)this.mBitmap.getWidth();
            // Example: a host 1080 wide and a source 540 wide give scale 2.0, so a 540x800 source
            // becomes 1080x1600; height uses the same factor, and a scale of exactly 1 skips the
            // copy.
            if (scale != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                this.mBitmap = Bitmap.createBitmap(this.mBitmap, 0, 0, this.mBitmap.getWidth(), this.mBitmap.getHeight(), matrix, false);
            }
            int bitmapWidth = this.mBitmap.getWidth();
            int bitmapHeight = this.mBitmap.getHeight();
            Bitmap bitmap2 = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap2);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Cell counts round up so that a partial cell covers the edge: width 1080 with grid 40
            // gives 27 columns, and height 1010 gives 26 rows, the last only 10 pixels tall.
            int columns = (int)Math.ceil((float)bitmapWidth * 1.0f / (float)this.mMosaicGridWidth);
            int rows = (int)Math.ceil((float)bitmapHeight * 1.0f / (float)this.mMosaicGridWidth);
            // Fill each grid cell with the colour of its top-left pixel
            for (int column = 0; column < columns; column++) {
                for (int row = 0; row < rows; row++) {
                    int gridWidth = this.mMosaicGridWidth;
                    int left = gridWidth * column;
                    int top = gridWidth * row;
                    int right = left + gridWidth;
                    // Edge cells are clipped to the bitmap. left and top always lie inside it,
                    // because column < ceil(width / grid) means column * grid < width, so getPixel
                    // stays in range.
                    if (right > bitmapWidth) {
                        right = bitmapWidth;
                    }
                    int bottom = gridWidth + top;
                    if (bottom > bitmapHeight) {
                        bottom = bitmapHeight;
                    }
                    int pixel = this.mBitmap.getPixel(left, top);
                    Rect rect = new Rect(left, top, right, bottom);
                    paint.setColor(pixel);
                    canvas.drawRect(rect, paint);
                }
            }
            this.mMosaicBitmap = bitmap2;
            return this.mMosaicBitmap;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return this.mMosaicBitmap;
        }
    }

    /**
     * Redraws the stroke mask from all stored strokes plus the live one, then rebuilds the
     * composite as the mosaic kept where the mask has alpha. Passing true frees the mask
     * afterwards, so the next call starts from a blank one and undone strokes drop out. Does
     * nothing until a mosaic and a live source exist.
     */
    private void updateMosaic(boolean bl) {
        if (this.isBitmapRecycled(this.mMosaicBitmap)) return;
        if (this.isBitmapRecycled(this.mBitmap)) return;
        // The mask is sized to the mosaic, so it lines up with the composite, which is built from
        // the same scaled source.
        if (this.isBitmapRecycled(this.mTouchBitmap)) {
            this.mTouchBitmap = Bitmap.createBitmap(this.mMosaicBitmap.getWidth(), this.mMosaicBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas;
        // Strokes are drawn over whatever the mask already holds; within a gesture that is the
        // same strokes again, so coverage only grows.
        canvas = new Canvas(this.mTouchBitmap);
        Iterator iterator = this.mMosaicSegments.iterator();
        while (iterator.hasNext()) {
            MosaicSegment p = (MosaicSegment)iterator.next();
            canvas.drawPath(p.path, p.paint);
        }
        canvas.drawPath(this.mCurrentPath, this.mPaint);
        // genMosaicBitmap returns the cached bitmap here, since the check above found it live; the
        // composite is created only if reset or detach freed it.
        this.genCompositeBitmap();
        this.genMosaicBitmap();
        canvas.setBitmap(this.mCompositeBitmap);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawBitmap(this.mMosaicBitmap, 0.0f, 0.0f, this.mPaint);
        // DST_IN keeps the mosaic pixels already in the composite, scaled by the mask's alpha, so
        // unbrushed areas drop out. The mode is cleared right after because mPaint also draws
        // strokes.
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(this.mTouchBitmap, 0.0f, 0.0f, this.mPaint);
        this.mPaint.setXfermode(null);
        canvas.save();
        if (!bl) return;
        this.mTouchBitmap.recycle();
        this.mTouchBitmap = null;
    }

    @Override
    public final void afterDispatchDraw(Canvas canvas) {
        // Nothing is drawn until a composite exists. It is drawn unscaled at the origin, which
        // lines up because the mosaic was scaled to the host width.
        Bitmap bitmap = this.mCompositeBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(this.mCompositeBitmap, 0.0f, 0.0f, null);
    }

    @Override
    public final void afterOnTouchEvent(MotionEvent motionEvent) {
        // Touches count only in mosaic mode and only once a source bitmap is set.
        if (this.getHost().getMode() != FeatureGPUImageView.Mode.MOSAIC) {
            return;
        }
        if (this.mBitmap == null) {
            return;
        }
        // The mosaic comes first: it may replace mBitmap with a scaled copy, and the composite
        // takes its size from mBitmap.
        this.genMosaicBitmap();
        this.genCompositeBitmap();
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        // getAction values: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; other actions
        // are ignored. Down only starts the path, so nothing is redrawn until the first move.
        int action = motionEvent.getAction();
        if (action == 0) {
            this.mCurrentPath.reset();
            this.mCurrentPath.moveTo((float)x, (float)y);
            this.pointAndTimes = new ArrayList();
            this.downTime = motionEvent.getEventTime();
            ArrayList arrayList = this.pointAndTimes;
            Point point = new Point(x, y);
            arrayList.add(new MosaicSegment.PointAndTime());
            return;
        } else if (action == 1) {
            // Path and paint are copied so the stored stroke survives the reset below and later
            // setStrokeWidth calls.
            Path path = new Path();
            path.addPath(this.mCurrentPath);
            Paint paint = this.mPaint;
            Paint paint2 = new Paint(paint);
            MosaicSegment segment = new MosaicSegment(path, paint2);
            segment.pointAndTimes = this.pointAndTimes;
            this.mMosaicSegments.add(segment);
            this.mCurrentMosaicSegments.add(segment);
            ArrayList arrayList = this.mCurrentMosaicSegments;
            OnMosaicChangeListener onMosaicChangeListener = this.mOnMosaicChangeListener;
            if (onMosaicChangeListener != null) {
                onMosaicChangeListener.onMosaicChange(arrayList);
            }
            this.mCurrentPath.reset();
            // The live path was reset just before, so this rebuild holds only stored strokes, and
            // true frees the mask to end the gesture.
            this.updateMosaic(true);
            this.getHost().postInvalidate();
            return;
        } else if (action == 2) {
            this.mCurrentPath.lineTo((float)x, (float)y);
            ArrayList arrayList2 = this.pointAndTimes;
            Point point2 = new Point(x, y);
            motionEvent.getEventTime();
            arrayList2.add(new MosaicSegment.PointAndTime());
            // false keeps the mask for the rest of the gesture, so each move only adds to it.
            this.updateMosaic(false);
            this.getHost().postInvalidate();
            return;
        }
    }

    @Override
    public final void afterSetBitmap(Bitmap bitmap) {
        // Dropping the cached mosaic makes the next touch rebuild it from this source.
        this.mBitmap = bitmap;
        if (this.mMosaicBitmap != null) {
            this.mMosaicBitmap.recycle();
            this.mMosaicBitmap = null;
        }
    }

    @Override
    public final void beforeDispatchDraw() {
    }

    @Override
    public final void beforeOnTouchEvent() {
    }

    @Override
    public final void constructor(Context context) {
        (this.mPaint = new Paint(1)).setStyle(Paint.Style.STROKE);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setPathEffect(new CornerPathEffect(10.0f));
        // Stroke width and grid width are resource dimensions in pixels, so they follow screen
        // density.
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.taopai_mosaic_default_touch_stroke_width);
        this.mPaint.setStrokeWidth((float)dimensionPixelSize);
        // The stroke colour never shows: strokes go only into the mask, and only its alpha is
        // used.
        this.mPaint.setColor(-16776961);
        this.mMosaicGridWidth = context.getResources().getDimensionPixelSize(R.dimen.taopai_mosaic_default_grid_width);
    }

    public final Bitmap getCompositeBitmap() {
        // Returns null when nothing is brushed, even if a composite bitmap still exists from an
        // undone stroke.
        if (this.mMosaicSegments.isEmpty()) {
            return null;
        }
        return this.mCompositeBitmap;
    }

    @Override
    public final boolean isEdited() {
        return mMosaicSegments.size() > 0;
    }

    @Override
    public final void onAttachedToWindow() {
    }

    @Override
    public final void onDetachedFromWindow() {
        if (this.mMosaicBitmap != null) {
            this.mMosaicBitmap.recycle();
            this.mMosaicBitmap = null;
        }
        if (this.mCompositeBitmap != null) {
            this.mCompositeBitmap.recycle();
            this.mCompositeBitmap = null;
        }
        if (this.mTouchBitmap != null) {
            this.mTouchBitmap.recycle();
            this.mTouchBitmap = null;
        }
        if (this.mBitmap != null) {
            this.mBitmap.recycle();
            this.mBitmap = null;
        }
    }

    public final void reset() {
        // Clears the stored strokes and frees the composite, so afterDispatchDraw draws nothing
        // until the next stroke builds a new one.
        mMosaicSegments.clear();
        if (mCompositeBitmap != null) {
            mCompositeBitmap.recycle();
            mCompositeBitmap = null;
        }
        getHost().postInvalidate();
    }

    public final void setOnMosaicChangeListener(OnMosaicChangeListener onMosaicChangeListener) {
        mOnMosaicChangeListener = onMosaicChangeListener;
    }

    public final void setStrokeWidth(int n) {
        // Affects the live stroke and later ones; finished strokes keep their own paint copy.
        mPaint.setStrokeWidth((float)n);
    }

    /**
     * Removes the newest undoable stroke from both lists, rebuilds the mask and composite from
     * what remains, and tells the listener, which receives the live undo list.
     */
    public final void undoCurrent() {
        if (mCurrentMosaicSegments.isEmpty()) {
            return;
        }
        MosaicSegment remove = (MosaicSegment)MosaicFeature.this.mCurrentMosaicSegments.remove(-1 + mCurrentMosaicSegments.size());
        mMosaicSegments.remove(remove);
        updateMosaic(true);
        getHost().postInvalidate();
        ArrayList arrayList = mCurrentMosaicSegments;
        OnMosaicChangeListener onMosaicChangeListener = mOnMosaicChangeListener;
        if (onMosaicChangeListener != null) {
            onMosaicChangeListener.onMosaicChange(arrayList);
        }
    }

    public interface OnMosaicChangeListener {
        void onMosaicChange(List<MosaicSegment> mosaicSegmentList);
    }

    /**
     * One finished stroke: its own path and paint copy, plus the point log of its gesture.
     */
    public static final class MosaicSegment {
        public List<PointAndTime> pointAndTimes;
        public Paint paint;
        public Path path;

        public MosaicSegment(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }

        public static final class PointAndTime {
        }
    }
}
