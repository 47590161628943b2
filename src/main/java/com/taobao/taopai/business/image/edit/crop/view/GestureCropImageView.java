package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the image fitted in the view with a crop frame in the image's pixels: the largest of the target ratio
 * (the image's own when none is set), centred. A drag moves the frame, or in freestyle mode its bottom-right
 * corner.
 */
public class GestureCropImageView extends AppCompatImageView {

    private final RectF mCropRect = new RectF();
    private Bitmap mBitmap;
    private float mTargetAspectRatio;
    private OverlayView mOverlayView;
    private Runnable mChangeListener;
    private float mLastX;
    private float mLastY;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    void bind(OverlayView overlayView, Runnable changeListener) {
        mOverlayView = overlayView;
        mChangeListener = changeListener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        mBitmap = bitmap;
        setImageToWrapCropBounds(false);
    }

    Bitmap getBitmap() {
        return mBitmap;
    }

    /** Width / height of the frame; 0 or less follows the image. */
    public void setTargetAspectRatio(float ratio) {
        mTargetAspectRatio = ratio;
        setImageToWrapCropBounds(false);
    }

    /** Sets the frame back to the largest of the target ratio, centred in the image. */
    public void setImageToWrapCropBounds(boolean animate) {
        if (mBitmap == null) {
            mCropRect.setEmpty();
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : width / height;
        float w = Math.min(width, height * ratio);
        float h = w / ratio;
        mCropRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        showFrame();
    }

    /** The frame in the image's pixels. */
    RectF getCropRect() {
        return new RectF(mCropRect);
    }

    private void showFrame() {
        if (mOverlayView != null) {
            RectF onView = new RectF(mCropRect);
            getImageMatrix().mapRect(onView);
            onView.offset(getPaddingLeft(), getPaddingTop());
            mOverlayView.setCropViewRect(onView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        showFrame();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            Matrix inverse = new Matrix();
            getImageMatrix().invert(inverse);
            float[] delta = {event.getX() - mLastX, event.getY() - mLastY};
            inverse.mapVectors(delta);
            if (mOverlayView != null && mOverlayView.isFreestyleCropEnabled()) {
                mCropRect.right = Math.max(mCropRect.left + 1, Math.min(mCropRect.right + delta[0], mBitmap.getWidth()));
                mCropRect.bottom = Math.max(mCropRect.top + 1, Math.min(mCropRect.bottom + delta[1], mBitmap.getHeight()));
            } else {
                mCropRect.offset(Math.max(-mCropRect.left, Math.min(delta[0], mBitmap.getWidth() - mCropRect.right)),
                        Math.max(-mCropRect.top, Math.min(delta[1], mBitmap.getHeight() - mCropRect.bottom)));
            }
            showFrame();
            if (mChangeListener != null) {
                mChangeListener.run();
            }
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }
}
