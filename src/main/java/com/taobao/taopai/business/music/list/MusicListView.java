/*
 * Hosts the music list and three full-size state views (error, empty, loading) in one frame, and
 * the show methods keep exactly one of the four visible. The RecyclerView reports item exposure to
 * the given listener. A scroll listener tells the scroll-to-bottom listener when scrolling stops
 * with the last item visible. Both constructors build the same structure. Passing a layout manager
 * also drops the bottom padding.
 */
package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.view.DefaultEmptyView;
import com.taobao.taopai.business.view.DefaultErrorView;
import com.taobao.taopai.business.view.DefaultLoadingView;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

/**
 * 音乐列表 UI
 */

public class MusicListView extends FrameLayout implements IMusicListView {

    private ExposureDetectRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;

    private DefaultEmptyView mEmptyView;
    private DefaultLoadingView mLoadingView;
    private DefaultErrorView mErrorView;

    private IMusicScrollToBottomListener mScrollToBottomListener;

    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        super(context);
        initView(null, adapter, exposureListener);
        // The state views are added after the list, so in this frame they draw above it, stacked
        // as error, empty, then loading.
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    public MusicListView(@NonNull Context context, RecyclerView.Adapter adapter, LinearLayoutManager layoutManager, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        super(context);
        initView(layoutManager, adapter, exposureListener);
        addErrorView();
        addEmptyView();
        addLoadingView();
    }

    private void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        addView(mEmptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        addView(mErrorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        addView(mLoadingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initView(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {

        mRecyclerView = new ExposureDetectRecyclerView(getContext());
        mRecyclerView.setOnItemExposureListener(exposureListener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // With clipping off, items scroll through the 89dp bottom padding set below instead of
        // being cut at its edge.
        mRecyclerView.setClipToPadding(false);
        //未传入 layoutManager 时底部留出 padding，传入时不留
        mRecyclerView.setPadding(0, 0, 0, layoutManager != null ? 0 : ScreenUtils.dpToPx(getContext(), 89));
        // A RecyclerView's default animator is a DefaultItemAnimator, so this cast holds. Turning
        // off change animations stops a rebound row from cross-fading.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) mRecyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext());
        }
        mLayoutManager = layoutManager;
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        // The field is initialized before the constructor body runs, so it is already non-null
        // here.
        mRecyclerView.addOnScrollListener(mOnScrollBottomListener);

        addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void checkExposure() {
        mRecyclerView.checkExposure();
    }

    @Override
    public void cancelCheckExposure() {
        mRecyclerView.cancelCheckExposure();
    }

    public void setEmptyTips(String tips) {
        mEmptyView.setText(tips);
    }

    @Override
    public void setErrorRetryListener(IMusicErrorRetryListener listener) {
        // The listener is captured and called on each retry tap, so it must be non-null by then.
        mErrorView.setRetryButtonClickListener(v -> {
            listener.retry();
        });
    }

    @Override
    public void showContent() {
        // Each show method makes its own view visible and hides the other three, so they can be
        // called in any order.
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void setScrollToBottomListener(IMusicScrollToBottomListener listener) {
        mScrollToBottomListener = listener;
    }

    private RecyclerView.OnScrollListener mOnScrollBottomListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Checked only when scrolling settles, so the callback fires once per stop rather than
            // during the scroll, and again on every later stop at the bottom.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With 30 items, a last visible position of 29 equals 30 - 1 and triggers it. With
                // no items, both sides are -1 (NO_POSITION), so an idle empty list triggers it
                // too.
                if (mScrollToBottomListener != null &&
                        mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                    mScrollToBottomListener.onScrollToBottom();
                }
            }
        }
    };
}
