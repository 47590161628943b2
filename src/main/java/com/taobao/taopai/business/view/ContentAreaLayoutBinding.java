/*
 * Fits a content area into a DelegateLayout by padding the view so a scaled slice of the content
 * sits horizontally centred below a fixed top padding. Installed as the view's layout manager, it
 * recomputes on every measure and whenever the content area or gravity changes. It also reports
 * the bounds of the whole scaled content to inset listeners. Nothing is computed until
 * setContentArea has given content sizes.
 */
package com.taobao.taopai.business.view;

import android.view.View;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.android.widget.PaddingLayoutManager;

import java.util.ArrayList;

public final class ContentAreaLayoutBinding extends PaddingLayoutManager {
    private final DelegateLayout view;
    private int contentWidth = -1;
    private int contentHeight = -1;
    private int sliceWidth = 1;
    private int sliceHeight = 1;
    private int tPadding;
    private int gravity = 0;
    private ArrayList<OnInsetChangeListener> listeners;

    public ContentAreaLayoutBinding(DelegateLayout view) {
        this.view = view;
        this.view.setLayoutManager(this);
    }

    private void onViewSizeChange(int width, int height) {
        // Content sizes of -1 mean unset. Gravity 7 always scales to the view width and 112 always
        // to the height. 119 picks the side that makes the content cover the view; any other value
        // picks the side that keeps it inside. For a 1000x1000 view and 1000x2000 content, the
        // default scales to height (500x1000), while 119 scales to width (1000x2000).
        if (this.contentHeight != -1 && this.contentWidth != -1) {
            // true: scale content to the view width, false: scale to the view height
            boolean fitWidth = !(this.gravity != 7 && (this.gravity == 112
                    || (this.gravity != 119 ? width * this.contentHeight >= height * this.contentWidth
                    : width * this.contentHeight <= height * this.contentWidth)));
            int scaledHeight;
            int scaledSliceWidth;
            int scaledSliceHeight;
            int scaledWidth;
            if (fitWidth) {
                scaledHeight = this.contentHeight * width / this.contentWidth;
                scaledSliceWidth = this.sliceWidth * width / this.contentWidth;
                scaledSliceHeight = this.sliceHeight * width / this.contentWidth;
                scaledWidth = width;
            } else {
                scaledWidth = this.contentWidth * height / this.contentHeight;
                scaledSliceWidth = this.sliceWidth * height / this.contentHeight;
                scaledSliceHeight = this.sliceHeight * height / this.contentHeight;
                scaledHeight = height;
            }

            int topPadding = this.tPadding;
            // With a 500x500 slice, tPadding 100 and the 500x1000 case above, the slice scales to
            // 250x250. That gives side padding 375, bottom padding 650, inset bottom -100 and
            // inset sides 250.
            int bottomPadding = height - scaledSliceHeight - topPadding;
            int insetBottom = height - scaledHeight - topPadding;
            int horizontalPadding = (width - scaledSliceWidth) / 2;
            int insetHorizontal = Math.max((width - scaledWidth) / 2, 0);

            if (this.listeners != null) {
                for (OnInsetChangeListener listener : this.listeners) {
                    listener.onInsetChange(this.view, insetHorizontal, topPadding, insetHorizontal, insetBottom);
                }
            }

            // Skipping unchanged padding avoids requesting another layout from inside measure.
            if (this.view.getPaddingLeft() == horizontalPadding
                    && this.view.getPaddingRight() == horizontalPadding
                    && this.view.getPaddingTop() == this.tPadding
                    && this.view.getPaddingBottom() == bottomPadding) {
                return;
            }

            this.view.setPadding(horizontalPadding, this.tPadding, horizontalPadding, bottomPadding);
        }
    }

    public final void addOnInsetChangeListener(OnInsetChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }

        // Duplicates are ignored.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    @Override
    protected final void onMeasure(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is set before super measures, so that same pass already sees it.
        this.onViewSizeChange(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(layout, widthMeasureSpec, heightMeasureSpec);
    }

    public final void setContentArea(int contentWidth, int contentHeight, int sliceWidth, int sliceHeight, int tPadding) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.sliceWidth = sliceWidth;
        this.sliceHeight = sliceHeight;
        this.tPadding = tPadding;
        // Uses the current size, which is zero before the first layout; the next measure
        // recomputes with real sizes.
        this.onViewSizeChange(this.view.getWidth(), this.view.getHeight());
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
        this.onViewSizeChange(this.view.getWidth(), this.view.getHeight());
    }

    public interface OnInsetChangeListener {
        void onInsetChange(View view, int left, int top, int right, int bottom);
    }
}
