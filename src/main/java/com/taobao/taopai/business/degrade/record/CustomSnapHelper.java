/*
 * Extends the linear snap helper so an optional listener learns which view each snap is targeting,
 * while the scroll distance stays the parent's own result.
 */
package com.taobao.taopai.business.degrade.record;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class CustomSnapHelper extends LinearSnapHelper {

    public interface SnapHelperCallback {
        void onTargetViewFind(View targetView);
    }

    private SnapHelperCallback mCallback;

    @Override
    public final int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // With no listener set, snapping behaves exactly as in the parent.
        if (mCallback != null) {
            mCallback.onTargetViewFind(targetView);
        }
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    public final void setSnapHelperCallback(SnapHelperCallback callback) {
        mCallback = callback;
    }
}
