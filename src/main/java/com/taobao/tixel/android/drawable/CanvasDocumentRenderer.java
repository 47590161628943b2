/*
 * Draws a document tree onto an Android Canvas by visiting its tracks and 2D drawings. drawTrack
 * keeps only tracks whose half-open time window holds the time, and passes nested tracks the time
 * relative to the track start. A drawing track sets the view box, maps it onto the viewport and
 * visits each drawing. Groups, rectangles, circles and text are wrapped in push and pop, which
 * save the canvas, translate, rotate, clip to an optional mask and then restore it. setCanvas and
 * setViewport must be called before drawing, and the reused paints, path and value holder mean
 * calls must not overlap.
 */
package com.taobao.tixel.android.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;

import com.taobao.tixel.android.graphics.DefaultTypefaceResolver;
import com.taobao.tixel.api.function.Supplier;
import com.taobao.tixel.dom.Element;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.PropertyId;
import com.taobao.tixel.dom.impl.DefaultNode;
import com.taobao.tixel.dom.impl.DocumentSupport;
import com.taobao.tixel.dom.impl.graphics.AbstractDrawing2D;
import com.taobao.tixel.dom.impl.graphics.DefaultDrawingGroup2D;
import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultCircle2D;
import com.taobao.tixel.dom.impl.shape.DefaultLine2D;
import com.taobao.tixel.dom.impl.shape.DefaultPathShape2D;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;
import com.taobao.tixel.dom.impl.shape.DefaultText2D;
import com.taobao.tixel.dom.nle.Track;
import com.taobao.tixel.dom.nle.impl.AbstractTrack;
import com.taobao.tixel.dom.nle.impl.DefaultDrawingTrack;
import com.taobao.tixel.dom.nle.impl.canvas.AbstractShape;
import com.taobao.tixel.dom.value.UnitFloat;

public final class CanvasDocumentRenderer implements DrawingVisitor {
    /**
     * Track-level rotation in degrees, and its pivot as a fraction of the viewport. Each drawing
     * track overwrites these in drawTrack; the defaults rotate by nothing about the centre.
     */
    private float rotation = 0;

    private float pivotX = 0.5f;

    private float pivotY = 0.5f;

    /**
     * Viewport size in canvas pixels, from setViewport. It is the scale target and also the view
     * box when a track gives none.
     */
    private float viewportWidth;

    private float viewportHeight;

    /**
     * Current view box size. getScaledValue multiplies typed values by these, so drawTrack must
     * set them before any shape is visited.
     */
    private float viewBoxWidth;

    private float viewBoxHeight;

    private Canvas canvas;

    /**
     * Scratch holder refilled by every getScaledValue call; its value is read immediately after
     * each fill.
     */
    private final UnitFloat typedFloat = new UnitFloat();

    private final Paint strokePaint;

    private final Paint fillPaint;

    private final Paint textPaint;

    /**
     * Filled from textPaint on each text draw to size and place the text box.
     */
    private final Paint.FontMetricsInt fontMetrics;

    {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fontMetrics = new Paint.FontMetricsInt();

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setAntiAlias(true);
    }

    private final Rect viewport_ = new Rect();
    private final RectF viewport = new RectF();

    /**
     * Reused clip path, reset before each mask is collected.
     */
    private final Path maskPath = new Path();

    private final DrawingVisitor drawMask;

    {
        // Collects a mask drawing into maskPath instead of painting it. Only rectangles add
        // geometry; the other shape kinds leave the path unchanged.
        drawMask = new DrawingVisitor() {
            @Override
            public void visitRectangle2D(DefaultRectangle2D shape) {
                final float w = shape.getWidth();
                final float h = shape.getHeight();
                final float px = getScaledValue(shape, 6);
                final float py = getScaledValue(shape, 7);
                final float pivotX = shape.getAnchorPointX();
                final float pivotY = shape.getAnchorPointY();
                // Offsets the mask position by its anchor, in the frame push has already
                // translated and rotated. For example px 100, w 40 and anchor 0.5 give left 80 and
                // right 120.
                final float l = px - pivotX * w;
                final float t = py - pivotY * h;

                maskPath.addRect(l, t, l + w, t + h, Path.Direction.CW);
            }

            @Override
            public void visitText2D(DefaultText2D text2D) {
            }

            @Override
            public void visitPathShape2D(DefaultPathShape2D shape) {
            }

            @Override
            public void visitLine2D(DefaultLine2D shape) {
            }

            @Override
            public void visitCircle2D(DefaultCircle2D shape) {
            }
        };
    }

    private DefaultTypefaceResolver typefaceResolver;

    public void setTypefaceResolver(DefaultTypefaceResolver typefaceResolver) {
        this.typefaceResolver = typefaceResolver;
    }

    private float getViewportWidth() {
        return viewportWidth;
    }

    private void setViewportWidth(float width) {
        this.viewportWidth = width;
    }

    private float getViewportHeight() {

        return viewportHeight;
    }

    private void setViewportHeight(float height) {
        this.viewportHeight = height;
    }

    private float getViewBoxWidth() {

        return viewBoxWidth;
    }

    private void setViewBoxWidth(float viewBoxWidth) {
        this.viewBoxWidth = viewBoxWidth;
    }

    private float getViewBoxHeight() {

        return viewBoxHeight;
    }

    private void setViewBoxHeight(float viewBoxHeight) {
        this.viewBoxHeight = viewBoxHeight;
    }

    /**
     * Must run before drawTrack, because the view box fallback and the scale to the viewport both
     * read these values.
     */
    public void setViewport(float width, float height) {
        setViewportWidth(width);
        setViewportHeight(height);
    }

    /**
     * Reads the property into typedFloat, then scales by its type. Type 4 is multiplied by the
     * view box width, type 5 by its height, and any other type is used as is. For example 0.25 of
     * type 4 with view box width 540 gives 135.
     */
    private float getScaledValue(Element shape, @PropertyId int property) {
        shape.getProperty(property, typedFloat);

        final float quantity = typedFloat.value;

        final float scale;
        switch (typedFloat.type) {
            case 4:
                scale = getViewBoxWidth();
                break;
            case 5:
                scale = getViewBoxHeight();
                break;
            default:
                scale = 1;
                break;
        }
        return quantity * scale;
    }

    /**
     * Every draw call targets this canvas, so it must be set before drawNode or drawTrack.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Saves the canvas, moves its origin to the shape's scaled position and rotates about it, so
     * each visit method draws in shape-local coordinates. Every push needs a matching pop.
     */
    private void push(AbstractDrawing2D shape) {
        canvas.save();

        final float x = getScaledValue(shape, 6);
        final float y = getScaledValue(shape, 7);
        canvas.translate(x, y);

        final float rotation = shape.getRotation();
        canvas.rotate(rotation);

        // The mask is collected into maskPath in this local frame and intersected with the clip,
        // so everything drawn before pop is limited to it.
        Supplier<? extends AbstractDrawing2D> mask = shape.getMask();
        if (null != mask) {
            AbstractDrawing2D maskShape = mask.get();

            maskPath.reset();
            drawMask.visitDrawing2D(maskShape);
            canvas.clipPath(maskPath, Region.Op.INTERSECT);
        }
    }

    private void pop() {
        canvas.restore();
    }

    @Override
    public void visitText2D(DefaultText2D shape) {
        // A null text draws nothing and skips push, so no pop is needed.
        final String text = shape.getTextContent();
        if (null == text) {
            return;
        }

        push(shape);

        final float fontSizeScale = 1.0f;
        final float fontSize = fontSizeScale * shape.getFontSize();

        final String[] fontFamily = shape.getFontFamily();
        Typeface typeface = null;
        if (null != this.typefaceResolver) {
            typeface = this.typefaceResolver.getTypeface(fontFamily);
        }
        textPaint.setTypeface(typeface);
        setFillColor(textPaint, shape);
        textPaint.setTextSize(fontSize);
        // The paint aligns text about the x chosen below, so both must use the same alignment;
        // null means LEFT in both places.
        textPaint.setTextAlign(null != shape.getTextAlign() ? shape.getTextAlign() : Paint.Align.LEFT);

        textPaint.getFontMetricsInt(fontMetrics);

        // Full line height; top is negative, so bottom minus top is their distance.
        final int textContentHeight = fontMetrics.bottom - fontMetrics.top;
        final boolean clipped;
        float width = shape.getWidth();
        float height = shape.getHeight();

        // Only a positive preset width clips. A missing width is measured from the text and
        // nothing is clipped; a missing height falls back to the line height.
        clipped = (width > 0);

        if (0 >= width) {
            width = textPaint.measureText(text);
        }
        if (0 >= height) {
            height = fontMetrics.bottom - fontMetrics.top;
        }
        if (clipped) {
            canvas.clipRect(0, 0, width, height);
        }

        float x = 0f;

        Paint.Align textAlign = shape.getTextAlign();
        if (null == textAlign) {
            textAlign = Paint.Align.LEFT;
        }
        // x is the alignment point inside the box: the right edge, the middle or the left edge.
        switch (textAlign) {
            case RIGHT:
                x = width;
                break;
            case CENTER:
                x = width / 2f;
                break;
            case LEFT:
                x = 0f;
                break;
        }

        final float y;
        float anchorY = shape.getAnchorPointY();
        // Centres the line in the box, then shifts it up by the anchor. For height 40, top -30,
        // bottom 10 and anchorY 0.5: offset = 0 - 20 = -20 and baseline y = -20 + 30 = 10, so the
        // box spans -20 to 20 about the origin.
        float offset = (height - textContentHeight) / 2 + 0 - anchorY * height;

        y = offset - fontMetrics.top;
        final float anchorX = shape.getAnchorPointX();
        // Subtracting anchorX * width puts the shape origin at the anchor fraction of the box
        // width.
        canvas.drawText(text, x - anchorX * width, y, textPaint);

        pop();
    }

    @Override
    public void visitRectangle2D(DefaultRectangle2D shape) {
        push(shape);

        // Fill is drawn before stroke, so the outline stays on top; a pass is skipped when its
        // colour resolves to 0.
        final boolean fill = setFillColor(fillPaint, shape);
        final boolean draw = setStrokePaint(strokePaint, shape);

        final float w = shape.getWidth();
        final float h = shape.getHeight();
        final float pivotX = shape.getAnchorPointX();
        final float pivotY = shape.getAnchorPointY();
        // The anchor fractions place the box relative to the origin: w 100 with anchor 0.5 gives l
        // -50 and r 50.
        final float l = -pivotX * w;
        final float t = -pivotY * h;
        final float r = l + w;
        final float b = t + h;

        final float cornerRadius = shape.getCornerRadius();

        // A nonzero corner radius switches both passes to rounded rectangles with equal x and y
        // radii.
        if (0 != cornerRadius) {
            if (fill) {
                canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, fillPaint);
            }
            if (draw) {
                canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, strokePaint);
            }
        } else {
            if (fill) {
                canvas.drawRect(l, t, r, b, fillPaint);
            }
            if (draw) {
                canvas.drawRect(l, t, r, b, strokePaint);
            }
        }

        pop();

    }

    @Override
    public void visitLine2D(DefaultLine2D shape) {
        // Lines are drawn directly in the current frame without push, using only the stroke. Their
        // endpoints come from scaled properties 6, 7 and 17, 18.
        if (!setStrokePaint(strokePaint, shape)) {
            return;
        }

        final float x1 = getScaledValue(shape, 6);
        final float y1 = getScaledValue(shape, 7);
        final float x2 = getScaledValue(shape, 17);
        final float y2 = getScaledValue(shape, 18);
        canvas.drawLine(x1, y1, x2, y2, strokePaint);

    }

    @Override
    public void visitPathShape2D(DefaultPathShape2D shape2D) {
    }

    @Override
    public void visitDrawingGroup2D(DefaultDrawingGroup2D shape2D) {
        push(shape2D);

        // The group's push applies its translation, rotation and mask to all children. The
        // children are drawn in the group's frame and are cast to AbstractDrawing2D.
        for (DefaultNode child : shape2D.getChildNodes()) {
            visitDrawing2D((AbstractDrawing2D) child);
        }

        pop();
    }

    @Override
    public void visitCircle2D(DefaultCircle2D shape2D) {
        push(shape2D);

        // Circles use only the fill paint, drawn with the given radius around the pushed origin.
        if (setFillColor(fillPaint, shape2D)) {
            final float r = shape2D.getRadius();
            canvas.drawOval(-r, -r, r, r, fillPaint);
        }

        pop();

    }

    /**
     * Returns false without touching the paint when the solid colour resolves to 0, so callers
     * skip that pass.
     */
    private static boolean setFillColor(Paint paint, AbstractShape shape) {
        int color = DocumentSupport.getSolidColor(shape.getFillPaint());

        if (0 == color) {
            return false;
        }

        paint.setColor(color);
        // Replaces the colour's alpha with the shape alpha scaled to 0..255, so it must follow
        // setColor. For example alpha 0.5 gives round(127.5) = 128.
        paint.setAlpha(Math.round(255 * shape.getAlpha()));

        return true;
    }

    /**
     * Works like setFillColor but for the stroke colour, and also sets the stroke width before the
     * alpha.
     */
    private boolean setStrokePaint(Paint paint, AbstractShape shape) {
        int color = DocumentSupport.getSolidColor(shape.getStrokePaint());

        if (0 == color) {
            return false;
        }

        paint.setColor(color);

        final float strokeWidth = shape.getStrokeWidth();
        paint.setStrokeWidth(strokeWidth);

        paint.setAlpha(Math.round(255 * shape.getAlpha()));
        return true;
    }

    /**
     * Tracks go to drawTrack. A bare drawing is drawn with its own position cancelled, so it
     * appears at the canvas origin.
     */
    public void drawNode(Node node, float timeInTrack) {
        if (node instanceof Track) {
            drawTrack((Track) node, timeInTrack);
        } else if (node instanceof AbstractDrawing2D) {
            final AbstractDrawing2D shape = (AbstractDrawing2D) node;

            final float x = getScaledValue(shape, 6);
            final float y = getScaledValue(shape, 7);

            // Translating by the negative position undoes the translation that push applies,
            // leaving only the rotation and mask.
            canvas.save();
            canvas.translate(-x, -y);

            visitDrawing2D(shape);

            canvas.restore();
        }
    }

    public void drawTrack(Track track, float time) {
        final float inPoint = track.getInPoint();
        final float outPoint = track.getOutPoint();

        // Only inPoint <= time < outPoint draws, in the caller's time base.
        if (time < inPoint || outPoint <= time) {
            return;
        }

        // Nested tracks receive time relative to this track's start; for example time 5 with start
        // 2 gives 3.
        final float timeInTrack = time - track.getStartTime();

        if (track instanceof DefaultDrawingTrack) {
            DefaultDrawingTrack drawingTrack = (DefaultDrawingTrack) track;

            // These overwrite the shared fields, so they hold the values of the most recent
            // drawing track.
            rotation = drawingTrack.getRotation();
            pivotX = drawingTrack.getPivotX();
            pivotY = drawingTrack.getPivotY();

            final float viewBoxX = drawingTrack.getViewBoxX();
            final float viewBoxY = drawingTrack.getViewBoxY();
            final float viewBoxWidth = drawingTrack.getViewBoxWidth();
            final float viewBoxHeight = drawingTrack.getViewBoxHeight();

            // A view box with a non-positive side falls back to the viewport, which makes the
            // scale below 1.
            if (0 < viewBoxWidth && 0 < viewBoxHeight) {
                setViewBoxWidth(viewBoxWidth);
                setViewBoxHeight(viewBoxHeight);
            } else {
                setViewBoxWidth(getViewportWidth());
                setViewBoxHeight(getViewportHeight());
            }

            for (Node child : track.getChildNodes()) {
                if (child instanceof AbstractDrawing2D) {
                    // Each child gets its own save and restore, so transforms do not accumulate
                    // across children.
                    canvas.save();
                    // rotate around the track pivot, then map the view box onto the viewport
                    canvas.rotate(rotation, pivotX * getViewportWidth(), pivotY * getViewportHeight());
                    // Canvas transforms apply to drawing in reverse order: the view box origin
                    // shift happens first, then the scale, then the rotation. For example a
                    // 1080x1920 viewport with a 540x960 view box scales by 2, and pivot 0.5
                    // rotates about (540, 960).
                    canvas.scale(getViewportWidth() / getViewBoxWidth(), getViewportHeight() / getViewBoxHeight());
                    canvas.translate(-viewBoxX, -viewBoxY);
                    visitDrawing2D((AbstractDrawing2D) child);
                    canvas.restore();
                }
            }
        } else {
            // Other tracks draw nothing themselves and only recurse into child tracks.
            for (Node child : track.getChildNodes()) {
                if (child instanceof AbstractTrack) {
                    drawTrack((Track) child, timeInTrack);
                }
            }
        }

    }
}
