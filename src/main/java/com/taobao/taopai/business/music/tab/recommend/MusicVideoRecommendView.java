/*
 * Hosts the recommend strip as a vertical column: a bold white title from
 * taopai_music_recommend_for_you, then a MusicListView laid out by a three-row horizontal grid.
 * Every IMusicListView call is forwarded unchanged to that inner MusicListView. Because the
 * constructor builds it, these methods work as soon as the view exists. The adapter and exposure
 * listener come from the presenter and pass straight through to MusicListView.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.IMusicErrorRetryListener;
import com.taobao.taopai.business.music.IMusicScrollToBottomListener;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListView;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;

class MusicVideoRecommendView extends LinearLayout implements IMusicListView {

    /**
     * Created in addListView during construction and never replaced; it receives every delegated
     * call.
     */
    private MusicListView mMusicListView;

    public MusicVideoRecommendView(Context context, RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        super(context);
        initView(adapter, exposureListener);
    }

    private void initView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        // 整体是一个 LinearLayout，依次放 标题、列表
        setOrientation(LinearLayout.VERTICAL);

        addTitleView();
        addListView(adapter, exposureListener);
    }

    private void addTitleView() {
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(18F);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(getResources().getString(R.string.taopai_music_recommend_for_you));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        // The top margin is 20 dp (10 + 10), with 15 dp on the left and 10 dp below; the "more"
        // title uses 27 dp on top and 8 dp below.
        lp.topMargin = ScreenUtils.dpToPx(getContext(), 10F + 10);
        lp.leftMargin = ScreenUtils.dpToPx(getContext(), 15F);
        lp.bottomMargin = ScreenUtils.dpToPx(getContext(), 10F);
        addView(titleView, lp);
    }

    private void addListView(RecyclerView.Adapter adapter, ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        // With horizontal orientation, the span count of 3 gives three rows that scroll sideways,
        // not three columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMusicListView = new MusicListView(getContext(), adapter, layoutManager, exposureListener);

        // The width wraps the grid's content, while the height fills what remains under the title.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mMusicListView, lp);
    }

    @Override
    public void setScrollToBottomListener(IMusicScrollToBottomListener listener) {
        // Pure delegation: the strip keeps no loading, empty, error or retry state of its own.
        mMusicListView.setScrollToBottomListener(listener);
    }

    @Override
    public void showLoading() {
        mMusicListView.showLoading();
    }

    @Override
    public void showEmpty() {
        mMusicListView.showEmpty();
    }

    @Override
    public void showContent() {
        mMusicListView.showContent();
    }

    @Override
    public void showError() {
        mMusicListView.showError();
    }

    @Override
    public void setErrorRetryListener(IMusicErrorRetryListener listener) {
        mMusicListView.setErrorRetryListener(listener);
    }

    @Override
    public void checkExposure() {
        mMusicListView.checkExposure();
    }

    @Override
    public void cancelCheckExposure() {
        mMusicListView.cancelCheckExposure();
    }

}
