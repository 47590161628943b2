package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.image.edit.tag.ILabelListener;

/**
 * A sticker on the label group: one bitmap that a finger drags by its body, and scales and turns
 * about its centre by the single control point at its lower right corner. The frame and the
 * control point show while it is editable. Its position in the group is getLeftTopCoordinate(),
 * and getImageMatrix() maps the bitmap into the view from there, as the export draws it.
 */
public class SinglePointTouchView extends View {

    public interface OnRegionDetectListener {
        void onDetectOutArea();
    }

    public interface OnDeleteListener {
        void onDelete(View view);
    }

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final float mPadding;
    private Bitmap mBitmap;
    private final Point mCenter = new Point();
    private float mImageScale = 1f;
    private float mDegree;
    private boolean mEditable;
    /** 0 none, 1 dragging the body, 2 turning by the control point. */
    private int mTouchMode;
    private float mLastX;
    private float mLastY;
    private ILabelListener mLabelListener;
    private OnRegionDetectListener mOnRegionDetectListener;
    private OnDeleteListener mOnDeleteListener;

    public SinglePointTouchView(Context context) {
        super(context);
        mPadding = 12 * context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(mPadding / 6);
        mFramePaint.setColor(Color.WHITE);
        mPointPaint.setColor(0xFFFF5000);
    }

    /**
     * Shows the bitmap at its own size, centred on the given point of the parent.
     */
    public void setImageBitmap(Bitmap bitmap, Point center) {
        mBitmap = bitmap;
        mCenter.set(center.x, center.y);
        mImageScale = 1f;
        mDegree = 0;
        updateMatrix();
    }

    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    public Matrix getImageMatrix() {
        return new Matrix(mMatrix);
    }

    public Point getLeftTopCoordinate() {
        return new Point(Math.round(getX()), Math.round(getY()));
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return mEditable;
    }

    /** Scales the whole view on screen, as the delete animation does; the export keeps the sticker's own size. */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setILabelListener(ILabelListener listener) {
        mLabelListener = listener;
    }

    public void setOnRegionDetectListener(OnRegionDetectListener listener) {
        mOnRegionDetectListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public OnDeleteListener getOnDeleteListener() {
        return mOnDeleteListener;
    }

    /**
     * Rebuilds the matrix from the scale and the angle: the turned bitmap's bounds start at the
     * padding, and the view is as large as those bounds and the padding around them, placed so
     * that its centre is the sticker's centre.
     */
    private void updateMatrix() {
        if (mBitmap == null) {
            return;
        }
        mMatrix.reset();
        mMatrix.postScale(mImageScale, mImageScale);
        mMatrix.postRotate(mDegree);
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(bounds);
        mMatrix.postTranslate(mPadding - bounds.left, mPadding - bounds.top);
        int width = Math.round(bounds.width() + 2 * mPadding);
        int height = Math.round(bounds.height() + 2 * mPadding);
        setX(mCenter.x - width / 2f);
        setY(mCenter.y - height / 2f);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(mImageScale, mImageScale);
        matrix.postRotate(mDegree);
        matrix.mapRect(bounds);
        setMeasuredDimension(Math.round(bounds.width() + 2 * mPadding), Math.round(bounds.height() + 2 * mPadding));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the parent lays the view out at its corner: the translation keeps the centre in place
        setX(mCenter.x - (right - left) / 2f);
        setY(mCenter.y - (bottom - top) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, null);
        if (mEditable) {
            float half = mFramePaint.getStrokeWidth() / 2;
            canvas.drawRect(mPadding / 2 + half, mPadding / 2 + half, getWidth() - mPadding / 2 - half,
                    getHeight() - mPadding / 2 - half, mFramePaint);
            canvas.drawCircle(getWidth() - mPadding, getHeight() - mPadding, mPadding, mPointPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setEditable(true);
                bringToFront();
                boolean onPoint = mEditable && event.getX() >= getWidth() - 2 * mPadding
                        && event.getY() >= getHeight() - 2 * mPadding;
                mTouchMode = onPoint ? 2 : 1;
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchMode == 1) {
                    int deltaX = Math.round(x - mLastX);
                    int deltaY = Math.round(y - mLastY);
                    if (mLabelListener != null) {
                        mLabelListener.onLabelMove(this, deltaX, deltaY);
                    }
                    mCenter.offset(deltaX, deltaY);
                    mLastX += deltaX;
                    mLastY += deltaY;
                    setX(getX() + deltaX);
                    setY(getY() + deltaY);
                    View parent = (View) getParent();
                    if (parent != null && mOnRegionDetectListener != null
                            && (mCenter.x < 0 || mCenter.y < 0 || mCenter.x > parent.getWidth() || mCenter.y > parent.getHeight())) {
                        mOnRegionDetectListener.onDetectOutArea();
                    }
                } else if (mTouchMode == 2) {
                    turnTo(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchMode == 1 && mLabelListener != null) {
                    mLabelListener.onLabelMoveRelease(this);
                }
                mTouchMode = 0;
                return true;
            default:
                return true;
        }
    }

    /**
     * The control point follows the finger: the sticker's scale is the ratio of the finger's
     * distance from the centre to the corner's, and it turns by the angle between them.
     */
    private void turnTo(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float centerX = location[0] + getWidth() * getScaleX() / 2f;
        float centerY = location[1] + getHeight() * getScaleY() / 2f;
        float halfWidth = mBitmap.getWidth() / 2f;
        float halfHeight = mBitmap.getHeight() / 2f;
        double corner = Math.hypot(halfWidth, halfHeight);
        double finger = Math.hypot(rawX - centerX, rawY - centerY);
        if (corner <= 0 || finger <= 0) {
            return;
        }
        mImageScale = (float) Math.max(0.1, finger / corner);
        mDegree = (float) (Math.toDegrees(Math.atan2(rawY - centerY, rawX - centerX))
                - Math.toDegrees(Math.atan2(halfHeight, halfWidth)));
        updateMatrix();
    }
}
