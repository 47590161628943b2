/*
 * Draws a leading part of a rectangular outline along the drawable's bounds, as a progress
 * indicator. The constructor reads the stroke width and color from the given style resource,
 * falling back to resource defaults. onBoundsChange builds a closed clockwise rectangle path from
 * the top-left corner and measures it. updateProgress copies the leading fraction of that path
 * into the drawn path and invalidates. Until bounds are set, updateProgress does nothing and draw
 * paints an empty path.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taobao.taopai.business.R;

public final class RectangleOutlineProgressDrawable extends Drawable {

    private final Paint mDrawPaint;
    private final Path mPaintPath;
    /**
     * Full outline, rebuilt on each bounds change; mPaintPath holds only the visible part.
     */
    private Path mPath;
    private PathMeasure mPathMeasure;

    /**
     * def is a style resource id given to obtainStyledAttributes; android:width and android:color
     * in it override the dimen and color defaults.
     */
    public RectangleOutlineProgressDrawable(Context context, int def) {
        Resources resources = context.getResources();
        TypedArray attrs = context.obtainStyledAttributes(def, R.styleable.TaopaiRectangleOutlineProgressDrawable);
        int defStrokeWidth = resources.getDimensionPixelSize(R.dimen.taopai_rectangle_outline_progress_stroke_width);
        int strokeWidth = attrs.getDimensionPixelSize(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_width, defStrokeWidth);
        int defColor = resources.getColor(R.color.taopai_yellow_ffc700);
        int color = attrs.getColor(R.styleable.TaopaiRectangleOutlineProgressDrawable_android_color, defColor);
        attrs.recycle();

        mPaintPath = new Path();

        mDrawPaint = new Paint();
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeWidth(strokeWidth);
        mDrawPaint.setColor(color);
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        // The visible path is not recomputed here, so it stays as last built until updateProgress
        // runs again.
        mPath = new Path();
        mPath.moveTo(bounds.left, bounds.top);
        mPath.lineTo(bounds.right, bounds.top);
        mPath.lineTo(bounds.right, bounds.bottom);
        mPath.lineTo(bounds.left, bounds.bottom);
        mPath.close();
        mPathMeasure = new PathMeasure(mPath, true);
    }

    public final void updateProgress(float progress) {
        if (mPathMeasure != null) {
            mPaintPath.reset();
            mPaintPath.lineTo(0, 0);
            // The segment runs clockwise from the top-left for length × progress. For example,
            // 100×50 bounds give a 300 px perimeter, so 0.5 covers 150 px: the whole top edge plus
            // the right edge down to the bottom-right corner.
            mPathMeasure.getSegment(0, mPathMeasure.getLength() * progress, mPaintPath, true);
            invalidateSelf();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawPath(mPaintPath, mDrawPaint);
    }

    @Override
    public final void setAlpha(int alpha) {
        mDrawPaint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        mDrawPaint.setColorFilter(colorFilter);
    }

    /**
     * Translucent, because only a stroke is drawn and the rest of the bounds stays transparent.
     */
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final int getAlpha() {
        return mDrawPaint.getAlpha();
    }
}
