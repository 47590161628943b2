/*
 * Bottom panel for graffiti drawing: the color picked in the ColorSelectorView goes to the
 * graffiti feature of whichever image view the callback reports as current, and the undo button
 * calls undoCurrent on that feature. The chosen color is remembered and applied again each time
 * the fragment is shown, so it also reaches an image view that became current while the panel was
 * hidden.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.ColorSelectorView;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.feature.impl.GraffitiFeature;

public class BottomNewColorFragment extends BaseFragment implements ColorSelectorView.OnColorCheckedListener {
    /**
     * Alpha values for the undo button: 1.0 when enabled and 0.3 when disabled; the undo view
     * starts at the disabled value and setUndoAlpha changes it later.
     */
    public static final float DEFAULT_ENABLED_ALPHA = 1.0f;
    public static final float DEFAULT_UNABLED_ALPHA = 0.3f;
    private ColorCallback mCallback;
    /**
     * -1 until a color has been chosen; mHasChoosedColor tells whether a color has been chosen.
     */
    private int mChoosedColor = -1;
    private boolean mHasChoosedColor = false;
    private View mUndoView;

    public interface ColorCallback {
        FeatureGPUImageView getCurrentImageView();
    }

    public final void onColorChecked(int color) {
        this.mChoosedColor = color;
        this.mHasChoosedColor = true;
        if (this.mCallback != null) {
            // When there is no current image view or graffiti feature, the color is kept but not
            // applied.
            FeatureGPUImageView imageView = this.mCallback.getCurrentImageView();
            if (imageView != null) {
                GraffitiFeature graffitiFeature = imageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.setColor(color);
                }
            }
        }
    }

    /**
     * Applies the last color again when the panel is shown, because the current image view may
     * differ from the one it was first applied to; nothing happens before the first pick.
     */
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && this.mHasChoosedColor) {
            onColorChecked(this.mChoosedColor);
        }
    }

    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Undo starts dimmed, and a click does nothing when the callback, image view or graffiti
        // feature is missing.
        this.mUndoView = view.findViewById(R.id.tv_image_edit_draw_reset);
        this.mUndoView.setAlpha(DEFAULT_UNABLED_ALPHA);
        this.mUndoView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (BottomNewColorFragment.this.mCallback != null) {
                    FeatureGPUImageView imageView = BottomNewColorFragment.this.mCallback.getCurrentImageView();
                    if (imageView != null) {
                        GraffitiFeature graffitiFeature = imageView.getGraffitiFeature();
                        if (graffitiFeature != null) {
                            graffitiFeature.undoCurrent();
                        }
                    }
                }
            }
        });
        ((ColorSelectorView) view.findViewById(R.id.color_selector)).setOnColorCheckedListener(this);
    }

    public final int getLayoutResId() {
        return R.layout.taopai_new_bottom_color_fragment;
    }

    /**
     * Without a callback, picks are only stored and undo clicks do nothing.
     */
    public final void setColorCallback(ColorCallback colorCallback) {
        this.mCallback = colorCallback;
    }

    /**
     * Usable only after onViewCreated, because mUndoView is null before then.
     */
    public final void setUndoAlpha(float alpha) {
        this.mUndoView.setAlpha(alpha);
    }
}
