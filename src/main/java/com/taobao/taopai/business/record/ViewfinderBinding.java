/*
 * Resizes the four curtain layers of a view's LayerDrawable background so they cover only the area
 * outside the content insets it is given.
 */
package com.taobao.taopai.business.record;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;

public final class ViewfinderBinding implements ContentAreaLayoutBinding.OnInsetChangeListener {
    private final View view;

    public ViewfinderBinding(View view) {
        this.view = view;
    }

    @Override
    public void onInsetChange(View v, int insetStart, int insetTop, int insetEnd, int insetBottom) {
        Drawable background = view.getBackground();
        if (!(background instanceof LayerDrawable)) {
            return;
        }
        LayerDrawable ld = (LayerDrawable) background;

        // mutate gives this view its own drawable state, so changing the insets does not affect
        // other users of the same resource.
        ld.mutate();

        int layerIndex;
        layerIndex = ld.findIndexByLayerId(R.id.curtain_left);
        if (layerIndex >= 0) {
            // The left curtain ends at insetStart. For example, width 1080 and insetStart 100 give
            // a right inset of 980, leaving a 100 px strip. A layer missing from the drawable is
            // skipped.
            ld.setLayerInset(layerIndex, 0, 0, view.getWidth() - insetStart, 0);
        }

        layerIndex = ld.findIndexByLayerId(R.id.curtain_right);
        if (layerIndex >= 0) {
            ld.setLayerInset(layerIndex, view.getWidth() - insetEnd, 0, 0, 0);
        }

        layerIndex = ld.findIndexByLayerId(R.id.curtain_top);
        if (layerIndex >= 0) {
            ld.setLayerInset(layerIndex, 0, 0, 0, view.getHeight() - insetTop);
        }

        layerIndex = ld.findIndexByLayerId(R.id.curtain_bottom);
        if (layerIndex >= 0) {
            ld.setLayerInset(layerIndex, 0, view.getHeight() - insetBottom, 0, 0);
        }

        // force a bounds change so the new layer insets are applied
        Rect bounds = ld.getBounds();
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;

        // Setting empty bounds first makes the next setBounds a real change, which recomputes the
        // layer bounds with the new insets.
        ld.setBounds(0, 0, 0, 0);
        ld.setBounds(left, top, right, bottom);

        // Clearing the background and then setting it again makes the view take up and redraw the
        // same drawable.
        view.setBackground(null);
        view.setBackground(ld);
    }
}
