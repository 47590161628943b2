package com.taobao.taopai.business.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

/**
 * Reports the exposure of a list's items: once the data is there, each item that is on screen
 * when the list comes to rest is reported once through the callback.
 */
public final class TrackRecyclerViewHelper {

    public interface HelperCallback {
        void onTrack(int position);
    }

    private final HelperCallback mCallback;
    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;
    private final HashSet<Integer> mTracked = new HashSet<>();
    private boolean mDataPrepared;

    public TrackRecyclerViewHelper(HelperCallback callback, LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mCallback = callback;
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    /** New data is reported again; the items on screen are reported once it is laid out. */
    public void setDataPrepared(boolean prepared) {
        mDataPrepared = prepared;
        mTracked.clear();
        if (prepared) {
            mRecyclerView.post(this::trackExposureOfItemWhenIDLE);
        }
    }

    public void trackExposureOfItemWhenIDLE() {
        if (!mDataPrepared) {
            return;
        }
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        for (int position = first; position <= last; position++) {
            if (mTracked.add(position)) {
                mCallback.onTrack(position);
            }
        }
    }
}
