/*
 * Freehand drawing over the host view while the host is in GRAFFITI mode. Touch events build a
 * live Path. On lift, that path and a copy of the paint become a Segment, which is appended to
 * both the drawn list and the undo list, and the listener is told. afterDispatchDraw paints every
 * stored segment and then the live path onto the host's canvas. constructor(Context) must run
 * first, since it creates the paint that drawing and setColor use.
 */
package com.taobao.taopai.business.image.edit.view.feature.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;

import java.util.ArrayList;
import java.util.List;

public final class GraffitiFeature extends AbsFeature<FeatureGPUImageView> implements TouchEventCallback, CanvasCallback {
    private Paint mPaint;
    /**
     * Path of the stroke in progress; reused for every gesture and reset on down and after up.
     */
    private Path mCurrentPath = new Path();
    /**
     * Finished strokes in drawing order; afterDispatchDraw paints these and isEdited checks them.
     */
    private ArrayList mSegments = new ArrayList();
    /**
     * Strokes that undoCurrent pops from, newest last; each entry is also held in mSegments.
     */
    private ArrayList mCurrentSegments = new ArrayList();
    private OnSegmentChangeListener mOnSegmentChangeListener;
    private long downTime;
    private ArrayList pointAndTimes = new ArrayList();

    /**
     * Drops every finished stroke and asks for a redraw; the stroke in progress stays in
     * mCurrentPath.
     */
    public final void reset() {
        mSegments.clear();
        getHost().postInvalidate();
    }

    public final void undoCurrent() {
        if (mCurrentSegments.isEmpty()) {
            return;
        }
        // Removes the newest undoable stroke, then the same object from the drawn list; Segment
        // has no equals, so removal matches by identity.
        Segment remove = (Segment)mCurrentSegments.remove(-1 + mCurrentSegments.size());
        mSegments.remove(remove);
        getHost().postInvalidate();
        ArrayList arrayList = this.mCurrentSegments;
        OnSegmentChangeListener onSegmentChangeListener = this.mOnSegmentChangeListener;
        if (onSegmentChangeListener != null) {
            // The listener receives the live undo list itself, not a copy.
            onSegmentChangeListener.onSegmentChange(arrayList);
        }
    }

    @Override
    public final void afterDispatchDraw(Canvas canvas) {
        // save and restore leave the host canvas state as it was before this drawing.
        canvas.save();
        for (Segment s : (ArrayList<Segment>)this.mSegments) {
            canvas.drawPath(s.path, s.paint);
        }
        // The live stroke is drawn last, above all finished ones, with the current paint.
        canvas.drawPath(this.mCurrentPath, this.mPaint);
        canvas.restore();
    }

    @Override
    public final void afterOnTouchEvent(MotionEvent motionEvent) {
        // Touches in any other host mode are ignored.
        if (this.getHost().getMode() != FeatureGPUImageView.Mode.GRAFFITI) {
            return;
        }
        int x = (int)motionEvent.getX();
        int y = (int)motionEvent.getY();
        // getAction values: 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE; any other
        // action, such as cancel or a second pointer, changes nothing.
        int action = motionEvent.getAction();
        if (action == 0) {
            // A new gesture starts a fresh path at the touch point and a fresh point log.
            this.mCurrentPath.reset();
            this.mCurrentPath.moveTo(x, y);
            this.pointAndTimes = new ArrayList();
            this.downTime = motionEvent.getEventTime();
            ArrayList arrayList = this.pointAndTimes;
            Point point = new Point(x, y);
            arrayList.add(new Segment.PointAndTime());
        } else if (action == 1) {
            // Both path and paint are copied, because mCurrentPath is reset below and mPaint may
            // be recoloured, while the stored segment must keep its own look.
            Path path = new Path();
            path.addPath(this.mCurrentPath);
            Paint paint = this.mPaint;
            Paint paint2 = new Paint(paint);
            Segment segment = new Segment(paint2, path);
            segment.pointAndTimes = this.pointAndTimes;
            this.mSegments.add(segment);
            this.mCurrentSegments.add(segment);
            ArrayList arrayList = this.mCurrentSegments;
            OnSegmentChangeListener onSegmentChangeListener = this.mOnSegmentChangeListener;
            if (onSegmentChangeListener != null) {
                onSegmentChangeListener.onSegmentChange(arrayList);
            }
            this.mCurrentPath.reset();
            this.getHost().postInvalidate();
        } else if (action == 2) {
            // Coordinates are truncated to whole pixels; each move adds a straight line from the
            // previous point and requests a redraw.
            this.mCurrentPath.lineTo(x, y);
            this.getHost().postInvalidate();
            ArrayList arrayList2 = this.pointAndTimes;
            Point point2 = new Point(x, y);
            motionEvent.getEventTime();
            arrayList2.add(new Segment.PointAndTime());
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
        (this.mPaint = new Paint(1)).setColor(-65536);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(12.0f);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public final List<Segment> getSegments() {
        // Returns the internal list, so callers see, and can change, the stored strokes.
        return this.mSegments;
    }

    @Override
    public final boolean isEdited() {
        return mSegments.size() > 0;
    }

    public final void setColor(int n) {
        // Only the live stroke and later ones take the new colour; finished segments hold their
        // own paint copy.
        mPaint.setColor(n);
    }

    public final void setOnSegmentChangeListener(OnSegmentChangeListener onSegmentChangeListener) {
        this.mOnSegmentChangeListener = onSegmentChangeListener;
    }

    public interface OnSegmentChangeListener {
        void onSegmentChange(List<Segment> segmentList);
    }

    /**
     * One finished stroke: its own path, its own paint copy and the point log of its gesture.
     */
    public static final class Segment {
        public Paint paint;
        public Path path;
        public List<PointAndTime> pointAndTimes;

        public Segment(Paint paint, Path path) {
            this.paint = paint;
            this.path = path;
        }

        public static final class PointAndTime {
        }
    }
}
