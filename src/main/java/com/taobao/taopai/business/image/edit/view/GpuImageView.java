/*
 * Displays a bitmap by rendering it through a Compositor into an embedded TextureView, and
 * switches to a plain ImageView when rendering fails or the caller asks for it. setCompositor
 * connects three compositor extensions: the surface output targets the TextureView, the capture
 * callback reports back on the main thread, and the render-fail listener triggers the ImageView
 * fallback. The bitmap given to setImage reaches the BitmapExtension once the TextureView's
 * laid-out size matches its measured size, and again after each layout change and on resume.
 * Attaching and detaching drive onResume and onPause, and detaching also recycles the bitmap.
 * onMeasure and getRect shape the view and the source crop from the ratio fields.
 */
package com.taobao.taopai.business.image.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.graphics.TextureViewSurfaceHolder;
import com.taobao.taopai.stage.BitmapExtension;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;

public class GpuImageView extends FrameLayout {
    private final static String TAG = "GpuImageView";
    private ImageView mDegradeImageView;
    private Bitmap mBitmap;

    private Compositor imageCompositor;
    private SessionClient session;
    private GpuTextureView mGpuTextureView;

    /**
     * Bound to the main looper, so compositor callbacks that post through it touch views on the UI
     * thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Width-to-height ratio forced in onMeasure; 0 leaves measuring to FrameLayout.
     */
    private float mRatio = 0f;
    private double bitmapRatio;
    /**
     * Selects one of the fixed shapes applied in onMeasure and getRect; -1 applies none.
     */
    private int ratioType = -1;

    public static final class Size {

    }

    public Size mForceSize;

    public GpuImageView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public GpuImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mGpuTextureView = new GpuTextureView(context);
        addView(mGpuTextureView);
        mGpuTextureView.addOnLayoutChangeListener(this::onCompositorViewLayoutChanged);

        mDegradeImageView = new ImageView(getContext());
        mDegradeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mDegradeImageView, lp);
        mDegradeImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * A layout pass may give the TextureView the size it was measured to, so the bitmap push that
     * checkedSetBitmap skipped earlier is retried here.
     */
    private void onCompositorViewLayoutChanged(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        checkedSetBitmap();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
        // The ImageView is cleared before recycling so it never draws a recycled bitmap; a later
        // setImage is needed to show anything again.
        if (mBitmap != null) {
            mDegradeImageView.setImageBitmap(null);
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks one side of the incoming spec sizes to fit mRatio. For example, with mRatio 0.75
        // and 1080x1920, 1080/0.75 = 1440 is less than 1920, so the result is 1080x1440, measured
        // EXACTLY.
        if (mRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            if (width / mRatio < height) {
                height = Math.round(width / mRatio);
            } else {
                width = Math.round(height * mRatio);
            }


            // Overrides the mRatio fit. Type 2 makes a square from the smaller side. Types 8, 4
            // and 1 give width:height of 3:4, 16:9 and 9:16, and bitmapRatio decides which side is
            // recomputed. With type 4, a 1600x1000 fit and bitmapRatio 1.5 (not above 16/9),
            // height becomes 1600*9/16 = 900.
            if (ratioType != -1) {
                if (ratioType == 2) {
                    width = Math.min(width, height);
                    height = width;
                } else if (ratioType == 8) {
                    if (bitmapRatio - 0.75 > 0) {
                        width = height * 3 / 4;
                    } else {
                        height = width * 4 / 3;
                    }
                } else if (ratioType == 4) {
                    if (bitmapRatio - (16.0 / 9.0) > 0) {
                        width = height * 16 / 9;
                    } else {
                        height = width * 9 / 16;
                    }
                } else if (ratioType == 1) {
                    if (bitmapRatio - (9.0 / 16.0) > 0) {
                        width = height * 9 / 16;
                    } else {
                        height = width * 16 / 9;
                    }
                }
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Calling requestLayout on the child also lays out this parent again, so onMeasure reruns with
     * the new ratio.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
        if (mGpuTextureView != null) {
            mGpuTextureView.requestLayout();
        }
    }

    private class GpuTextureView extends TextureView {
        public GpuTextureView(Context context) {
            super(context);
        }

        public GpuTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Sizes the output to the TextureView's current pixel size. The captured bitmap is not passed
     * on; only onCaptured fires, on the main thread. A null callback just clears the stored one.
     */
    public void capture(GpuImageCallback gpuImageCallback) {
        this.gpuImageCallback = gpuImageCallback;
        if (gpuImageCallback != null) {
            BitmapOutputExtension bitmapOutputExtension = imageCompositor.getExtension(BitmapOutputExtension.class);
            bitmapOutputExtension.setDesiredVideoSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            bitmapOutputExtension.setVideoInputSize(mGpuTextureView.getWidth(), mGpuTextureView.getHeight());
            bitmapOutputExtension.capture(null);
        }
    }

    /**
     * Uses a rect in bitmap pixels in place of getRect. Any later setBitmap (on resume or after a
     * layout change) restores the getRect crop.
     */
    public void crop(int left, int top, int right, int bottom) {
        imageCompositor.getExtension(BitmapExtension.class).setBitmap(mBitmap, 1, new Rect(left, top, right, bottom), 0);
    }

    /**
     * Closes the compositor as well as pausing it. This runs on every detach from the window.
     */
    public void onPause() {
        if (imageCompositor != null) {
            imageCompositor.onPause();
            imageCompositor.close();
        }
    }

    public void onResume() {
        Log.e("Taopai", "GPUImageView onResume");
        if (imageCompositor != null) {
            imageCompositor.onResume();
            setBitmap();
        }
    }

    /**
     * Must run before a non-null bitmap reaches setBitmap, because setBitmap and capture use
     * imageCompositor without a null check.
     */
    public void setCompositor(SessionClient session, Compositor compositor) {
        Log.e("Taopai", "GPUImageView setCompositor");
        this.imageCompositor = compositor;
        this.session = session;
        imageCompositor.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(new TextureViewSurfaceHolder(mGpuTextureView));

        imageCompositor.getExtension(BitmapOutputExtension.class).setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(final Bitmap bitmap) {
                Log.e("Taopai", "GPUImageView receive bitmap");
                // Only the notification is posted. The captured bitmap is dropped here.
                mUIHandler.post(() -> {
                    if (gpuImageCallback != null) {
                        gpuImageCallback.onCaptured();
                    }
                });
            }
        });
        imageCompositor.getExtension(BitmapExtension.class).setRenderFailListener(this::showImageByDegrade);
    }

    /**
     * The message is ignored. The switch happens only if there is a usable bitmap to show instead,
     * and it stays in effect until the views' visibility is changed again.
     */
    private void showImageByDegrade(String msg) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mGpuTextureView.setVisibility(GONE);
                    mDegradeImageView.setVisibility(VISIBLE);
                    mDegradeImageView.setImageBitmap(mBitmap);
                }
            }
        });
    }

    GpuImageCallback gpuImageCallback;

    public interface GpuImageCallback {
        void onCaptured();
    }

    /**
     * Does nothing until setCompositor has supplied a session. It writes the filter into the
     * project, then tells the composition the project changed so the next frame uses it.
     */
    public void setFilter(FilterRes1 filter) {
        if (session == null) {
            return;
        }

        Project project = session.getProject();
        ProjectCompat.setFilter(project, filter);
        imageCompositor.getComposition().notifyContentChanged(project, 1);
    }

    public void setFilter(FilterRes1 filter, float intensity) {
        if (session == null) {
            return;
        }

        Project project = session.getProject();
        ProjectCompat.setFilter(project, filter, intensity);
        imageCompositor.getComposition().notifyContentChanged(project, 1);
    }

    /**
     * The previous bitmap is replaced without being recycled. When the fallback is showing, the
     * GPU path is skipped entirely.
     */
    public void setImage(Bitmap image) {
        Log.e("Taopai", "GPUImageView set input Image");
        this.mBitmap = image;
        if (mDegradeImageView.getVisibility() == View.VISIBLE) {
            mDegradeImageView.setImageBitmap(mBitmap);
        } else {
            checkedSetBitmap();
        }
    }

    /**
     * Pushes only when the TextureView's current size equals its measured size, so the crop is not
     * applied against a stale surface. Otherwise the layout-change listener retries.
     */
    private void checkedSetBitmap() {
        if (mGpuTextureView.getWidth() == mGpuTextureView.getMeasuredWidth() && mGpuTextureView.getHeight() == mGpuTextureView.getMeasuredHeight()) {
            if (mBitmap == null) {
                return;
            }
            setBitmap();
        }
    }

    /**
     * Returns silently for a missing or recycled bitmap. The crop always comes from getRect, so it
     * follows the current ratioType.
     */
    private void setBitmap() {
        BitmapExtension bitmapExtension = imageCompositor.getExtension(BitmapExtension.class);
        try {
            if (mBitmap == null || mBitmap.isRecycled()) {
                return;
            }
            Log.e("Taopai", "GPUImageView setBitmap start");
            if (bitmapExtension != null) {
                bitmapExtension.setBitmap(mBitmap, 1, getRect(), 0);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showImageByDegrade(e.getMessage());
        }
        Log.e("Taopai", "GPUImageView setBitmap end");

    }

    // Centre-crops the bitmap to the selected ratio type.
    private Rect getRect() {
        // Starts from the full bitmap. Type 2 on 1200x800 gives left = (1200-800)/2 = 200 and
        // right = 1000, so Rect(200, 0, 1000, 800). Integer division can leave the crop one pixel
        // off centre.
        int left = 0;
        int top = 0;
        int right = mBitmap.getWidth();
        int bottom = mBitmap.getHeight();
        if (ratioType != -1) {
            if (ratioType == 2) {
                if (right > bottom) {
                    left = (right - bottom) / 2;
                    right = left + bottom;
                } else {
                    top = (bottom - right) / 2;
                    bottom = top + right;
                }
            } else if (ratioType == 8) {
                if (bitmapRatio - 0.75 > 0) {
                    int width = bottom * 3 / 4;
                    left = (right - width) / 2;
                    right = left + width;
                } else {
                    int height = right * 4 / 3;
                    top = (bottom - height) / 2;
                    bottom = top + height;
                }
            } else if (ratioType == 4) {
                if (bitmapRatio - (16.0 / 9.0) > 0) {
                    int width = bottom * 16 / 9;
                    left = (right - width) / 2;
                    right = left + width;
                } else {
                    int height = right * 9 / 16;
                    top = (bottom - height) / 2;
                    bottom = top + height;
                }
            } else if (ratioType == 1) {
                if (bitmapRatio - (9.0 / 16.0) > 0) {
                    int width = bottom * 9 / 16;
                    left = (right - width) / 2;
                    right = left + width;
                } else {
                    int height = right * 16 / 9;
                    top = (bottom - height) / 2;
                    bottom = top + height;
                }
            }
        }
        return new Rect(left, top, right, bottom);
    }

    /**
     * Shows the fallback without assigning a bitmap. A later setImage goes straight to this
     * ImageView because it is now visible.
     */
    public void useImageView() {
        mGpuTextureView.setVisibility(GONE);
        mDegradeImageView.setVisibility(VISIBLE);
    }

    public ImageView getShowImageView() {
        return mDegradeImageView;
    }
}
