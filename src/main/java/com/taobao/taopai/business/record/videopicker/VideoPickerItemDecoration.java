/*
 * Sets small fixed gaps around each cell of the video picker's RecyclerView. The gaps are
 * converted from dp once in the constructor: 1dp on the left and right, and 2dp above. The draw
 * hooks only delegate to the base class.
 */
package com.taobao.taopai.business.record.videopicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;

public final class VideoPickerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Horizontal gap in pixels. Two neighbouring cells each add it, so the visible gap between
     * columns is twice 1dp.
     */
    int mHorizontalOffset;

    int mTopOffset;

    Context mContext;

    public VideoPickerItemDecoration(Context context) {
        this.mContext = context;
        this.mHorizontalOffset = ScreenUtils.dpToPx(context, 1f);
        this.mTopOffset = ScreenUtils.dpToPx(mContext, 2f);
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
            rect.left = mHorizontalOffset;
            // The bottom stays 0 from the super call, so vertical spacing between rows comes only
            // from this top offset.
            rect.top = mTopOffset;
            rect.right = mHorizontalOffset;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
    }
}
