/*
 * Bottom panel for mosaic painting: a size selector sets the stroke width of the current image
 * view's mosaic feature, and an undo button calls undoCurrent on it. The current image view is
 * fetched from the callback at each event, so the fragment keeps no image state of its own.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.MosaicSizeView;
import com.taobao.taopai.business.image.edit.view.feature.impl.MosaicFeature;

public class BottomNewMosaicFragment extends BaseFragment {
    private MosaicCallback mCallback;
    /**
     * Stroke widths by selector index: 0 gives 48, 1 gives 68 and 2 gives 88.
     */
    private int[] mPaintSize = {48, 68, 88};
    private View mUndoView;

    public interface MosaicCallback {
        FeatureGPUImageView getCurrentImageView();
    }

    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.mUndoView = view.findViewById(R.id.undo);
        this.mUndoView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (BottomNewMosaicFragment.this.mCallback != null) {
                    // Undo only affects the mosaic feature of the current image view.
                    MosaicFeature mosaicFeature = BottomNewMosaicFragment.this.mCallback.getCurrentImageView().getMosaicFeature();
                    if (mosaicFeature != null) {
                        mosaicFeature.undoCurrent();
                    }
                }
            }
        });
        // Undo starts dimmed at 0.3, the same disabled alpha the color panel uses.
        this.mUndoView.setAlpha(0.3f);
        ((MosaicSizeView) view.findViewById(R.id.size_selector)).setOnCheckChangedListener(new MosaicSizeView.OnCheckChangedListener() {
            public final void onCheckChanged(int index) {
                // Indexes at or past the array length are ignored; for example, index 1 sets width
                // 68 while index 3 changes nothing.
                if (BottomNewMosaicFragment.this.mCallback != null && index < BottomNewMosaicFragment.this.mPaintSize.length) {
                    MosaicFeature mosaicFeature = BottomNewMosaicFragment.this.mCallback.getCurrentImageView().getMosaicFeature();
                    if (mosaicFeature != null) {
                        mosaicFeature.setStrokeWidth(BottomNewMosaicFragment.this.mPaintSize[index]);
                    }
                }
            }
        });
    }

    public final int getLayoutResId() {
        return R.layout.taopai_bottom_new_mosaic_fragment;
    }

    public final void setMosaicCallback(MosaicCallback mosaicCallback) {
        this.mCallback = mosaicCallback;
    }

    /**
     * Usable only after onViewCreated has assigned mUndoView.
     */
    public final void setUndoAlpha(float alpha) {
        this.mUndoView.setAlpha(alpha);
    }
}
