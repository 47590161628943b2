/*
 * Shows a downscaled copy of the bitmap it is given and lets pluggable features hook into its
 * drawing, layout, touch and lifecycle. addFeature binds each feature to this view before storing
 * it. Each overridden callback then walks the feature list in insertion order, before and after
 * the superclass work, and calls only the features that implement the matching callback interface.
 * The mode decides whether a finger release counts as a click for adding a label. The current
 * bitmap is recycled on detach, and drawing is skipped while no usable bitmap is present.
 */
package com.taobao.taopai.business.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.image.edit.view.feature.AbsFeature;
import com.taobao.taopai.business.image.edit.view.feature.BitmapCallback;
import com.taobao.taopai.business.image.edit.view.feature.CanvasCallback;
import com.taobao.taopai.business.image.edit.view.feature.ClickForLabelCallback;
import com.taobao.taopai.business.image.edit.view.feature.LayoutCallback;
import com.taobao.taopai.business.image.edit.view.feature.LifecycleCallback;
import com.taobao.taopai.business.image.edit.view.feature.TouchEventCallback;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;
import com.taobao.taopai.business.util.OrangeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层可以对图片进行操作且可以GPU加速的
 * view
 */
public class FeatureGPUImageView extends GpuImageView {

    /**
     * Features in the order added; every hook calls them in this order.
     */
    private List<AbsFeature<FeatureGPUImageView>> mFeatureList = new ArrayList<>();
    private Bitmap mCurrentBitmap;

    private ClickForLabelCallback mOnClickForLabelCallback;

    // 获取edit的模式
    private Mode mMode = Mode.NONE;
    /**
     * Set by setImageAfterCrop and never reset by this class.
     */
    private boolean mIsCropped = false;

    private AttributeSet mAttrs;

    public FeatureGPUImageView(@NonNull Context context) {
        this(context, null);
    }

    public FeatureGPUImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mAttrs = attrs;
    }

    public Bitmap getBitmap() {
        return mCurrentBitmap;
    }

    /**
     * Returns the input bitmap itself when it is under the limit, otherwise a new scaled copy;
     * each doubling of sample quarters the estimate.
     */
    private Bitmap getResizeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Estimates ARGB_8888 bytes at 4 per pixel and doubles sample until dataSize / (sample * sample)
        // falls below the configured maximum. For 4000x3000 that is 48,000,000 bytes; with a
        // maximum of 20,000,000, sample becomes 2 and the bitmap is scaled to 2000x1500.
        int dataSize = width * height * 4;
        int sample = 1;
        while(dataSize / (sample * sample) >= OrangeUtil.getMaxEditBitmapSize()) {
            sample *= 2;
        }
        if(sample > 1) {
            Matrix matrix = new Matrix();
            matrix.setScale(1.0f / sample, 1.0f / sample);
            // Filtering is off, so the downscale samples pixels without smoothing.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    false);
        }
        return bitmap;
    }

    private void setShowBitmap(Bitmap bitmap) {
        // The bitmap is stored before the superclass gets it, so features receiving afterSetBitmap
        // get the same object that is drawn.
        mCurrentBitmap = bitmap;
        super.setImage(mCurrentBitmap);
        // 设置bitmap的后续回调
        for(AbsFeature<FeatureGPUImageView> feature: mFeatureList) {
            if (feature instanceof BitmapCallback) {
                ((BitmapCallback) feature).afterSetBitmap(mCurrentBitmap);
            }
        }
    }

    public void addFeature(AbsFeature<FeatureGPUImageView> feature) {
        // Host and constructor are set before the feature joins the list, so it is ready before
        // any hook reaches it; adding one feature twice makes every hook call it twice.
        feature.setHost(this);
        feature.constructor(getContext());
        mFeatureList.add(feature);
    }

    @Override
    public void setImage(Bitmap bitmap) {
        TLog.loge("Taopai", "TpLog", "set edit image " + ((bitmap == null) ? " = null" : "not null"));
        // A null bitmap is logged and ignored, so the image shown before stays.
        if(bitmap!=null){
            setShowBitmap(getResizeBitmap(bitmap));
        }
    }


    public void setImageAfterCrop(Bitmap bitmap) {
        // The flag is set even when the bitmap is null and the image does not change.
        mIsCropped = true;
        setImage(bitmap);
    }

    public boolean isCropped() {
        return mIsCropped;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Neither the features nor the superclass draw without a live bitmap, which is the case
        // after onDetachedFromWindow until setImage runs again.
        if (mCurrentBitmap == null || mCurrentBitmap.isRecycled()) {
            return;
        }

        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).beforeDispatchDraw();
            }
        }

        // Features get beforeDispatchDraw with no canvas and afterDispatchDraw with the canvas, so
        // they can paint over the drawn content.
        super.dispatchDraw(canvas);

        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof CanvasCallback) {
                ((CanvasCallback) feature).afterDispatchDraw(canvas);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onAttachedToWindow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A caller's bitmap under the size limit is the same object as the current one, so it is
        // recycled here too.
        if (mCurrentBitmap != null) {
            mCurrentBitmap.recycle();
        }
        mCurrentBitmap = null;
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LifecycleCallback) {
                ((LifecycleCallback) feature).onDetachedFromWindow();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).beforeOnLayout();
            }
        }

        super.onLayout(changed, left, top, right, bottom);

        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof LayoutCallback) {
                ((LayoutCallback) feature).afterOnLayout();
            }
        }
    }

    /**
     * for mosaic or graffiti
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).beforeOnTouchEvent();
            }
        }

        // Called on every touch event, not only on edits.
        if (mOnFeatureTouchListener != null) {
            mOnFeatureTouchListener.onFeatureTouch();
        }

        float x = event.getX();
        float y = event.getY();

        // A release counts as a label click only in NONE mode.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // In GRAFFITI or MOSAIC mode a release goes to the features only.
            if(mOnClickForLabelCallback!=null && getMode() == Mode.NONE){
                mOnClickForLabelCallback.onClick();
            }
        }

        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature instanceof TouchEventCallback) {
                ((TouchEventCallback) feature).afterOnTouchEvent(event);
            }
        }
        // Always consumes the event, so this view receives the rest of each gesture.
        return true;
    }

    /**
     * Bounds of this view in its parent's coordinates, not of the bitmap inside it.
     */
    public Rect getImageRect() {
        Rect rect = new Rect();
        rect.top = getTop();
        rect.bottom = getBottom();
        rect.left = getLeft();
        rect.right = getRight();
        return rect;
    }

    public enum Mode {
        GRAFFITI, NONE, MOSAIC
    }

    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public GraffitiFeature getGraffitiFeature() {
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            // Matches the exact class, so a subclass is not returned; the first match wins, and
            // null comes back when there is none.
            if (feature.getClass() == GraffitiFeature.class) {
                return (GraffitiFeature)feature;
            }
        }
        return null;
    }

    public MosaicFeature getMosaicFeature() {
        for(AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature.getClass() == MosaicFeature.class) {
                return (MosaicFeature)feature;
            }
        }
        return null;
    }

    public void setClickForLabelCallback(ClickForLabelCallback callback){
        this.mOnClickForLabelCallback = callback;
    }

    /**
     * 编辑回调
     */
    private OnFeatureTouchListener mOnFeatureTouchListener;

    public void setOnFeatureTouchListener(OnFeatureTouchListener listener) {
        mOnFeatureTouchListener = listener;
    }

    public interface OnFeatureTouchListener {
        void onFeatureTouch();
    }

    public boolean isEdit() {
        StringBuilder suffix = new StringBuilder();
        boolean isEdit = false;
        // Every feature is checked even after one is found edited, so the log names all edited
        // mosaic and graffiti features.
        for (AbsFeature<FeatureGPUImageView> feature : mFeatureList) {
            if (feature.isEdited()) {
                isEdit = true;
                if (feature instanceof MosaicFeature) {
                    suffix.append(" mosaic | ");
                } else if(feature instanceof GraffitiFeature) {
                    suffix.append(" graffiti | ");
                }
            }
        }

        suffix.append(" ; isEdit = " + isEdit);
        TLog.logi("TpLog", "image edit info = " + suffix.toString());


        return isEdit;
    }

    /**
     * 图片处理异常的降级处理
     */
    public void enableDegradeShow(String biz) {
        // Switches to useImageView only when OrangeUtil.isImageShowByUpGrade returns true for this
        // biz value.
        if(OrangeUtil.isImageShowByUpGrade(biz)) {
            //使用ImageView
            useImageView();

        }

    }

}
