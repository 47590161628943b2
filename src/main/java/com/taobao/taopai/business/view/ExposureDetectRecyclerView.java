/*
 * Reports list items to a listener as they become exposed. A check runs when scrolling comes to
 * rest, or 300 ms after the last checkExposure call. It takes the layout manager's visible
 * positions, trims ends that show less than half their area, and reports each position outside the
 * range reported last time. mRange holds that range, and cancelCheckExposure resets it so the
 * current items are reported again. No check runs while the list is hidden.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.taobao.taopai.thread.UIPoster;

public class ExposureDetectRecyclerView extends RecyclerView {

    private OnItemExposureListener mOnItemExposureListener;

    /**
     * The last reported range; -1, -1 means nothing has been reported yet.
     */
    private int[] mRange = new int[]{-1, -1};

    /**
     * A scratch rect reused by every visibility test.
     */
    private Rect mTmpRect = new Rect();

    /**
     * The share of an item's area that must be on screen for it to count as shown.
     */
    private float mVisibleRatio = 0.5F;

    /**
     * A single shared instance, so removeCallbacks can drop a pending check.
     */
    private Runnable mCheckShowRunnable = new Runnable() {
        @Override
        public void run() {
            handleItemExpose();
        }
    };

    public ExposureDetectRecyclerView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Compares the item's full area with its globally visible area. A 200x300 item needs at least
     * 30000 visible pixels, so a 200x160 visible part (32000) counts and 200x140 (28000) does not.
     * Items that are not laid out, have zero size or are fully off screen count as not shown.
     */
    private boolean checkViewShowLogic(LayoutManager manager, int position) {
        View child = manager.findViewByPosition(position);
        if (child == null) {
            return false;
        }
        int childWidth = child.getWidth();
        int childHeight = child.getHeight();
        if (childWidth <= 0 || childHeight <= 0) {
            return false;
        }

        if (!child.getGlobalVisibleRect(mTmpRect)) {
            return false;
        }

        //分子
        float numerator = childWidth * childHeight * mVisibleRatio;

        //分母
        float denominator = (mTmpRect.right - mTmpRect.left) * (mTmpRect.bottom - mTmpRect.top);

        boolean isShow = numerator <= denominator;

        return isShow;
    }

    /**
     * Takes the smallest leading and largest trailing position across spans; firsts 3, 1 and lasts
     * 6, 8 give 1 to 8.
     */
    private int[] findRange(int[] leadingItemPositions, int[] trailingItemPositions) {
        int start = leadingItemPositions[0];
        int end = trailingItemPositions[0];
        for (int i = 1; i < leadingItemPositions.length; i++) {
            if (start > leadingItemPositions[i]) {
                start = leadingItemPositions[i];
            }
        }
        for (int i = 1; i < trailingItemPositions.length; i++) {
            if (end < trailingItemPositions[i]) {
                end = trailingItemPositions[i];
            }
        }
        return new int[]{start, end};
    }

    private int[] findRangeGrid(GridLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] findRangeLinear(LinearLayoutManager manager) {
        return new int[]{manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition()};
    }

    private int[] findRangeStaggeredGrid(StaggeredGridLayoutManager manager) {
        int[] firstPositions = new int[manager.getSpanCount()];
        int[] lastPositions = new int[manager.getSpanCount()];
        manager.findFirstVisibleItemPositions(firstPositions);
        manager.findLastVisibleItemPositions(lastPositions);
        return findRange(firstPositions, lastPositions);
    }

    public void cancelCheckExposure() {
        // Resetting the range makes the next check report every visible item again.
        UIPoster.removeCallbacks(mCheckShowRunnable);
        mRange[0] = -1;
        mRange[1] = -1;
    }

    public void checkExposure() {
        // Debounced: repeated calls within 300 ms collapse into a single check 300 ms after the
        // last one.
        UIPoster.removeCallbacks(mCheckShowRunnable);
        UIPoster.postDelayed(mCheckShowRunnable, 300);
    }

    public void handleItemExpose() {
        // mRange is left unchanged, so items are still reported once the list shows again.
        if (getVisibility() != VISIBLE || !isShown() || !getGlobalVisibleRect(mTmpRect)) { //不计算曝光
            return;
        }

        try {
            int[] range = new int[2];
            LayoutManager manager = getLayoutManager();
            // With any other layout manager, range stays 0, 0.
            if (manager instanceof LinearLayoutManager) {
                range = findRangeLinear((LinearLayoutManager) manager);
            } else if (manager instanceof GridLayoutManager) {
                range = findRangeGrid((GridLayoutManager) manager);
            } else if (manager instanceof StaggeredGridLayoutManager) {
                range = findRangeStaggeredGrid((StaggeredGridLayoutManager) manager);
            }

            if (range == null || range.length < 2) {
                return;
            }
            Log.d("FeedRecyclerView", "visible item range [" + range[0] + " -> " + range[1] + "]");
            int min = range[0];
            int max = range[1];
            // Scans down for the first item that passes the visibility test; if none does, min
            // keeps range[0].
            for (int i = range[0]; i <= range[1]; i++) {
                if (checkViewShowLogic(manager, i)) {
                    min = i;
                    break;
                }
            }

            // Scans up for the last passing item, mirroring the scan above.
            for (int i = range[1]; i >= range[0]; i--) {
                if (checkViewShowLogic(manager, i)) {
                    max = i;
                    break;
                }
            }
            if (max < min) {
                return;
            }
            range[0] = min;
            range[1] = max;
            Log.d("FeedRecyclerView", "adjust visible item range [" + range[0] + " -> " + range[1] + "]");
            for (int i = range[0]; i <= range[1]; i++) {
                // Only positions new since the last pass are reported, and negative ones are
                // skipped. With a last range of 2 to 5 and a current one of 4 to 8, positions 6, 7
                // and 8 are reported.
                if (i >= 0 && (i > mRange[1] || i < mRange[0])) {
                    if (mOnItemExposureListener != null) {
                        mOnItemExposureListener.onItemVisible(i);
                    }
                }
            }
            // Stored even without a listener, so a listener set later hears only items that enter
            // afterwards.
            mRange = range;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only once scrolling stops, not on every scroll step.
                if (newState == SCROLL_STATE_IDLE) {
                    handleItemExpose();
                }
            }
        });
    }

    public interface OnItemExposureListener {
        void onItemVisible(int position);
    }

    public void setOnItemExposureListener(OnItemExposureListener onItemExposureListener) {
        mOnItemExposureListener = onItemExposureListener;
    }
}
