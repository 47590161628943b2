/*
 * Draws two tab titles, recommend on the left and like on the right, each taking half the width,
 * with a small white bar under the selected one. A click recolors both titles, moves the bar under
 * the clicked title, and then notifies the listener. The bar's position comes from the titles'
 * layout, so its first placement is posted to run after layout.
 */
package com.taobao.taopai.business.music.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

class MusicTabTitleView extends LinearLayout {
  private IMusicTabClickListener mClickListener;

  private TextView mLikeTv;

  private TextView mRecommendTv;

  /**
   * A 16dp by 3dp rounded bar; its left margin is moved to center it under a title.
   */
  private View mIndicatorView;

  public MusicTabTitleView(Context context, IMusicTabClickListener clickListener) {
    super(context);
    mClickListener = clickListener;
    initView();
  }

  private void addIndicator() {
    mIndicatorView = new View(getContext());
    mIndicatorView.setBackground(DrawableBgUtils.getRoundRectShapeDrawable(
        ScreenUtils.dpToPx(getContext(), 1.5f), Color.WHITE));
    LinearLayout.LayoutParams indicatorParams = new LayoutParams(
        ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 3));
    indicatorParams.topMargin = ScreenUtils.dpToPx(getContext(), 10);
    addView(mIndicatorView, indicatorParams);

    // Positions depend on layout, so wait until the views are measured
    post(() -> {
      showLeftIndicator();
    });
  }

  private void addLikeTv(LinearLayout container) {
    TextView likeTv = new TextView(getContext());
    likeTv.setGravity(Gravity.CENTER_HORIZONTAL);
    // Like starts in the disabled color and recommend starts in white, matching the indicator's
    // first position on the left.
    likeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
    likeTv.setText(getResources().getString(R.string.taopai_music_collect));
    likeTv.setTextSize(16);
    LinearLayout.LayoutParams likeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    // Equal weights of 1 split the row in half between the two titles.
    likeParams.weight = 1;
    likeParams.gravity = Gravity.CENTER_VERTICAL;
    container.addView(likeTv, likeParams);
    mLikeTv = likeTv;
  }

  private void addRecommendButton(LinearLayout container) {
    mRecommendTv = new TextView(getContext());
    mRecommendTv.setGravity(Gravity.CENTER_HORIZONTAL);
    mRecommendTv.setText(getResources().getString(R.string.taopai_music_recommend));
    mRecommendTv.setTextColor(Color.WHITE);
    mRecommendTv.setTextSize(16);
    LinearLayout.LayoutParams recommendParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    recommendParams.weight = 1;
    recommendParams.gravity = Gravity.CENTER_VERTICAL;
    container.addView(mRecommendTv, recommendParams);
  }

  private LinearLayout addTextContainer() {
    LinearLayout textContainer = new LinearLayout(getContext());
    textContainer.setOrientation(HORIZONTAL);
    LinearLayout.LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    containerParams.topMargin = ScreenUtils.dpToPx(getContext(), 18);
    addView(textContainer, containerParams);
    return textContainer;
  }

  private void initView() {
    setOrientation(VERTICAL);
    LinearLayout textContainer = addTextContainer();
    addRecommendButton(textContainer);
    addLikeTv(textContainer);
    // The indicator is added after the text row, so in this vertical layout it sits 10dp below the
    // titles.
    addIndicator();
    setListener();
  }

  private void setListener() {
    mRecommendTv.setOnClickListener(v -> {
      showLeftIndicator();
      mRecommendTv.setTextColor(Color.WHITE);
      mLikeTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
      // The listener is notified only after the indicator and colors change. Clicking the tab that
      // is already selected repeats all of this and notifies again.
      mClickListener.onRecommendClick();
    });
    mLikeTv.setOnClickListener(v -> {
      showRightIndicator();
      mLikeTv.setTextColor(Color.WHITE);
      mRecommendTv.setTextColor(getResources().getColor(R.color.taopai_music_type_disable));
      mClickListener.onLikeClick();
    });
  }

  private void showLeftIndicator() {
    LayoutParams params = (LayoutParams) mIndicatorView.getLayoutParams();
    // Centers the 16dp bar: title left edge plus half its width minus 8dp. For example, a title at
    // 0 with width 540px at density 3 gives 0 + 270 - 24 = 246px.
    params.leftMargin = mRecommendTv.getLeft() + mRecommendTv.getMeasuredWidth() / 2 - ScreenUtils.dpToPx(getContext(), 8);
    // Setting the params again requests a new layout, which makes the margin change take effect.
    mIndicatorView.setLayoutParams(params);
  }

  private void showRightIndicator() {
    LayoutParams params = (LayoutParams) mIndicatorView.getLayoutParams();
    // Same centering for the right title. For example, left 540 and width 540 at density 3 give
    // 540 + 270 - 24 = 786px.
    params.leftMargin = mLikeTv.getLeft() + mLikeTv.getMeasuredWidth() / 2 - ScreenUtils.dpToPx(getContext(), 8);
    mIndicatorView.setLayoutParams(params);
  }
}
