/*
 * Base FrameLayout for the album's media grid views that provides one shared RecyclerView item
 * decoration; subclasses can attach it to their list so the grid starts below the status bar.
 */
package com.taobao.taopai2.album.mediapick.content;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.dom.NodeIterators;

public abstract class BaseMediaPickView extends FrameLayout {

    public BaseMediaPickView(@NonNull Context context) {
        super(context);
    }

    public BaseMediaPickView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaPickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Pushes the first row below the status bar
    protected RecyclerView.ItemDecoration mItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            // Only adapter positions 0 to 2 get the offset, which is exactly one row in a
            // three-column grid. A view with no adapter position (-1) also passes this test. The
            // offset is 20dp plus the status bar height, recomputed on every call.
            if (itemPosition < 3) {
                outRect.top = NodeIterators.dip2px(20) + TPViewUtil.getStatusBarHeight(getContext());
            }
        }
    };
}
