/*
 * Loads an image from a content URI, draws it scaled to fit with a white crop frame on top, lets a
 * drag move the frame inside the image, and writes the framed pixels to another URI as a JPEG. The
 * frame is kept in bitmap pixels, so drawing and touch handling both convert through the same fit
 * scale. Loading and saving run one at a time on a shared worker thread and hand their results
 * back through a main-thread handler.
 */
package com.taobao.taopai.business.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.taopai.business.view.crop.callback.CropCallback;
import com.taobao.taopai.business.view.crop.callback.LoadCallback;
import com.taobao.taopai.business.view.crop.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows an image with a crop frame of the set ratio (the image's own ratio until one is set), the largest that fits,
 * centred; a drag moves the frame. Loading and saving run off the main thread and report on it.
 */
public class CropImageView extends View {

    /**
     * Shared by every instance, so loads and crops from all views run in the order they were
     * submitted.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The frame in the bitmap's pixels. */
    private final RectF mFrame = new RectF();
    private Bitmap mBitmap;
    /**
     * A ratio part that is not positive means no ratio is set, and resetFrame then covers the
     * whole image.
     */
    private int mRatioX = -1;
    private int mRatioY = -1;
    /**
     * The last touch point in view pixels, updated on every event so each move is measured from
     * the one before.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoad(final Uri uri, final LoadCallback callback) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // A failed open and an undecodable stream both leave bitmap null, which is reported as
            // an error below.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // reported below
            }
            final Bitmap loaded = bitmap;
            // mBitmap and the frame change only on the main thread, where onDraw and touch
            // handling read them.
            mHandler.post(() -> {
                if (loaded == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                mBitmap = loaded;
                resetFrame();
                if (callback != null) {
                    callback.onSuccess();
                }
            });
        });
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        resetFrame();
    }

    /** Writes the framed part of the image to saveUri as a JPEG. */
    public void startCrop(final Uri saveUri, CropCallback cropCallback, final SaveCallback saveCallback) {
        if (mBitmap == null) {
            mHandler.post(new CropErrorRunnable(cropCallback));
            return;
        }
        final Bitmap source = mBitmap;
        // The frame is rounded into a copy before leaving the main thread, so a drag during the
        // save does not change what is written.
        final Rect frame = new Rect();
        mFrame.round(frame);
        EXECUTOR.execute(() -> {
            boolean saved = false;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                Bitmap cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
                saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                // reported below
            }
            // onSuccess needs a successful compress; any exception, a bad frame rectangle
            // included, leads to the CropErrorRunnable built on saveCallback.
            mHandler.post(saved ? () -> saveCallback.onSuccess(saveUri) : new CropErrorRunnable(saveCallback));
        });
    }

    private void resetFrame() {
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        if (mRatioX > 0 && mRatioY > 0) {
            // The largest ratio-shaped frame that fits: for a 1000x800 image at 1:1, scale is
            // min(1000, 800) = 800, giving an 800x800 frame at (100, 0, 900, 800).
            float scale = Math.min(width / mRatioX, height / mRatioY);
            float w = mRatioX * scale;
            float h = mRatioY * scale;
            mFrame.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        } else {
            mFrame.set(0, 0, width, height);
        }
        invalidate();
    }

    /**
     * The fit-inside factor from bitmap to view pixels; callers must have a bitmap. A 1000x800
     * image in a 1080x1920 view gives min(1.08, 2.4) = 1.08.
     */
    private float scale() {
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        canvas.save();
        // Centres the scaled image: with the numbers above it moves (1920 - 864) / 2 = 528 pixels
        // down and not at all sideways.
        canvas.translate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Divided by the canvas scale so the outline ends up 2 view pixels wide.
        mPaint.setStrokeWidth(2 / scale);
        canvas.drawRect(mFrame, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            // Movement in view pixels becomes bitmap pixels, clamped so the frame stays inside the
            // image: with the frame at left 100 and right 900 in a 1000-wide image, dx stays
            // between -100 and 100.
            float dx = Math.max(-mFrame.left, Math.min((event.getX() - mLastX) / scale, mBitmap.getWidth() - mFrame.right));
            float dy = Math.max(-mFrame.top, Math.min((event.getY() - mLastY) / scale, mBitmap.getHeight() - mFrame.bottom));
            mFrame.offset(dx, dy);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        // Returning true claims the gesture from its down event, which is what lets the later move
        // events arrive here.
        return true;
    }
}
