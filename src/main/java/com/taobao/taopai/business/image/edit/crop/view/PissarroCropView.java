package com.taobao.taopai.business.image.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop view of the image pages: the image with its crop frame ({@link GestureCropImageView}) under the frame's
 * drawing ({@link OverlayView}). It rotates by quarter turns and hands out the framed part of the image.
 */
public class PissarroCropView extends FrameLayout {

    public interface OnChangeListener {
        void onChange();
    }

    private final GestureCropImageView mCropImageView;
    private final OverlayView mOverlayView;
    private OnChangeListener mChangeListener;
    private Bitmap mSourceBitmap;

    public PissarroCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCropImageView = new GestureCropImageView(context);
        mOverlayView = new OverlayView(context);
        addView(mCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mOverlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCropImageView.bind(mOverlayView, this::changed);
    }

    public GestureCropImageView getCropImageView() {
        return mCropImageView;
    }

    public OverlayView getOverlayView() {
        return mOverlayView;
    }

    public void setChangeListener(OnChangeListener listener) {
        mChangeListener = listener;
    }

    private void changed() {
        if (mChangeListener != null) {
            mChangeListener.onChange();
        }
    }

    /** Turns the image by angle degrees (a multiple of 90) and frames it anew. */
    public void rotateByAngle(int angle) {
        Bitmap bitmap = mCropImageView.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (mSourceBitmap == null) {
            mSourceBitmap = bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        mCropImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        changed();
    }

    /** Back to the image as given, unrotated, with the frame centred. */
    public void reset() {
        if (mSourceBitmap != null) {
            mCropImageView.setImageBitmap(mSourceBitmap);
            mSourceBitmap = null;
        } else {
            mCropImageView.setImageToWrapCropBounds(false);
        }
    }

    /** The frame in the (rotated) image's pixels. */
    public RectF getCropRect() {
        return mCropImageView.getCropRect();
    }

    /** The framed part of the image, or null when there is no image. */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = mCropImageView.getBitmap();
        if (bitmap == null) {
            return null;
        }
        Rect rect = new Rect();
        getCropRect().round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect.isEmpty() ? null : Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The framed part of the image scaled by scale (the cover's width over the shown image's), or null. */
    public Bitmap getFixedCroppedBitmap(float scale) {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            return null;
        }
        int width = Math.max(1, Math.round(cropped.getWidth() * scale));
        int height = Math.max(1, Math.round(cropped.getHeight() * scale));
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
