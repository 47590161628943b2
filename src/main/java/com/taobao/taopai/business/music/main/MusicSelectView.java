/*
 * Builds the music selection layout in code. A vertical root holds a title bar and a frame that
 * stacks the home page (search button, tab titles, tab list) under the search page, with a bottom
 * bar showing the music in use. The search and cancel-use buttons send their clicks through the
 * callback cast to MusicSelectPresenter, while the title and tab views take the callback as their
 * listener. The presenter toggles visibility through the package-private show and hide methods,
 * which rely on initView having created the containers.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.music.MusicThemeHelper;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

// 音乐选择界面
class MusicSelectView extends LinearLayout {
  /**
   * Pinned to the bottom of mContentView and added last, so it is drawn above both pages.
   */
  private FrameLayout mUsingMusicView;

  private TextView mUsingNameTv;

  /**
   * Serves as the listener for the title bar and the tab titles. The search and cancel-use
   * handlers cast it to MusicSelectPresenter, so it must be that type.
   */
  private IViewCallback mViewCallback;

  /**
   * The search entry button on the home page, not the search page view passed to the constructor.
   */
  private TextView mSearchView;

  private LinearLayout mHomePageView;

  /**
   * Frame that overlays the home page, the search page and the using-music bar, in that drawing
   * order.
   */
  private FrameLayout mContentView;

  public MusicSelectView(Context context, View listView, View searchView,
                         IViewCallback viewCallback) {
    super(context);
    mViewCallback = viewCallback;
    // initView creates mContentView, mHomePageView and mUsingMusicView, which the later show, hide
    // and set methods use.
    initView(listView, searchView);
    configNavigationBarColor();
  }

  private void addCancelUseButton(FrameLayout parent) {
    TextView cancelTv = new TextView(getContext());
    cancelTv.setTextSize(14);
    cancelTv.setTextColor(Color.WHITE);
    int horizontalPadding = ScreenUtils.dpToPx(getContext(), 10);
    int verticalPadding = ScreenUtils.dpToPx(getContext(), 4);
    cancelTv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    cancelTv.setText(getResources().getString(R.string.taopai_music_cancel_using));
    cancelTv.setGravity(Gravity.CENTER_VERTICAL);
    cancelTv.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(
        ScreenUtils.dpToPx(getContext(), 14), getResources().getColor(R.color.taopai_music_cancel_using_bg_color)));
    cancelTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8));

    FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Right-aligned with an 18dp margin and vertically centered in the 61dp bar.
    tvParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
    tvParams.rightMargin = ScreenUtils.dpToPx(getContext(), 18);
    parent.addView(cancelTv, tvParams);
    cancelTv.setOnClickListener(v -> {
      ((MusicSelectPresenter) mViewCallback).onCancelUseBtnClick();
    });
  }

  private void addHomePageContainer() {
    mHomePageView = new LinearLayout(getContext());
    mHomePageView.setOrientation(VERTICAL);
    // Fills the content frame. It is added before the search page, so the search page is drawn
    // above it.
    mContentView.addView(mHomePageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  }

  private void addHomePageView(View listView) {
    // The order of these calls sets the vertical order: search button, tab titles, then the tab
    // list.
    addHomePageContainer();
    addSearchButtonView();
    addTabTitleView();
    addTabView(listView);
  }

  private void addPageContentView(View listView, View searchView) {
    mContentView = new FrameLayout(getContext());
    LinearLayout.LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    addView(mContentView, contentParams);
    // The home page must be added before the search page, because addHomePageView creates the
    // container the search button and tabs go into.
    addHomePageView(listView);
    addSearchPageView(searchView);
  }

  private void addSearchButtonView() {
    TextView searchTv = new TextView(getContext());
    searchTv.setPadding(ScreenUtils.dpToPx(getContext(), 12), 0, 0, 0);
    searchTv.setTextColor(getResources().getColor(R.color.taopai_gray_9));
    searchTv.setTextSize(14);
    searchTv.setGravity(Gravity.CENTER_VERTICAL);
    searchTv.setText(getResources().getString(R.string.taopai_music_search));
    searchTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 4));
    Drawable searchDrawable = getResources().getDrawable(R.drawable.tp_search);
    // Compound drawables need explicit bounds, so the icon is given a 16dp square.
    searchDrawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 16));
    searchTv.setCompoundDrawables(searchDrawable, null, null, null);
    searchTv.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(
        ScreenUtils.dpToPx(getContext(), 17), getResources().getColor(R.color.taopai_search_bg_color)));

    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        ScreenUtils.dpToPx(getContext(), 35));
    tvParams.topMargin = ScreenUtils.dpToPx(getContext(), 12);
    // The 35dp field gets equal 12dp margins above and below, and equal 15dp margins left and
    // right.
    tvParams.bottomMargin = tvParams.topMargin;
    tvParams.leftMargin = ScreenUtils.dpToPx(getContext(), 15);
    tvParams.rightMargin = tvParams.leftMargin;
    mHomePageView.addView(searchTv, tvParams);
    searchTv.setOnClickListener(v -> {
      ((MusicSelectPresenter) mViewCallback).onSearchBtnClick();
    });
    // Kept so hideMusicSearchButton and showMusicSearchButton can toggle it.
    mSearchView = searchTv;
  }

  private void addSearchPageView(View searchView) {
    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    // The search page is inset 12dp from the top of the content frame.
    contentParams.topMargin = ScreenUtils.dpToPx(getContext(), 12);
    mContentView.addView(searchView, contentParams);
  }

  private void addTabView(View listView) {
    LinearLayout.LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    listViewParams.topMargin = ScreenUtils.dpToPx(getContext(), 12);
    mHomePageView.addView(listView, listViewParams);
  }

  private void addTitleView() {
    addView(new MusicTitleView(getContext(), mViewCallback), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  private void addUsingMusicView() {
    mUsingMusicView = new FrameLayout(getContext());
    mUsingMusicView.setBackgroundColor(getResources().getColor(R.color.taopai_music_using_bg_color));
    FrameLayout.LayoutParams usingParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        ScreenUtils.dpToPx(getContext(), 61));
    // Gravity BOTTOM pins the 61dp bar to the bottom of the frame, over whichever page is showing.
    usingParams.gravity = Gravity.BOTTOM;
    mContentView.addView(mUsingMusicView, usingParams);
    addUsingTv(mUsingMusicView);
    addCancelUseButton(mUsingMusicView);
    // Consume clicks so they don't reach the views underneath
    mUsingMusicView.setOnClickListener(v -> {
    });
  }

  private void addUsingTv(FrameLayout parent) {
    mUsingNameTv = new TextView(getContext());
    mUsingNameTv.setTextSize(14);
    mUsingNameTv.setGravity(Gravity.CENTER_VERTICAL);
    mUsingNameTv.setEllipsize(TextUtils.TruncateAt.END);
    mUsingNameTv.setSingleLine();
    Drawable musicDrawable = getResources().getDrawable(R.drawable.tp_music_icon);
    int musicDrawableSize = ScreenUtils.dpToPx(getContext(), 20);
    musicDrawable.setBounds(0, 0, musicDrawableSize, musicDrawableSize);
    mUsingNameTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8));
    mUsingNameTv.setCompoundDrawables(musicDrawable, null, null, null);
    FrameLayout.LayoutParams tvParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    tvParams.gravity = Gravity.LEFT;
    // The 120dp right margin keeps space for the cancel button, so a long name is cut with an
    // ellipsis on one line instead of running under the button.
    tvParams.rightMargin = ScreenUtils.dpToPx(getContext(), 120);
    tvParams.leftMargin = ScreenUtils.dpToPx(getContext(), 18);
    parent.addView(mUsingNameTv, tvParams);
  }

  private void initRootView() {
    setOrientation(VERTICAL);
    setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
  }

  private void initView(View listView, View searchView) {
    initRootView();
    addTitleView();
    addPageContentView(listView, searchView);
    addUsingMusicView();
  }

  void hideMusicSearchButton() {
    mSearchView.setVisibility(View.GONE);
    // Hiding mHomePageView also hides the search button inside it, leaving the search page showing
    // in the frame.
    mHomePageView.setVisibility(GONE);
  }

  void showMusicSearchButton() {
    mSearchView.setVisibility(View.VISIBLE);
    mHomePageView.setVisibility(VISIBLE);
  }

  private void addTabTitleView() {
    mHomePageView.addView(new MusicTabTitleView(getContext(), mViewCallback), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
  }

  private void configNavigationBarColor() {
    MusicThemeHelper.setNavigationBarColor((Activity) getContext());
  }

  /**
   * Used when no music name was supplied and after cancel-use; showUsingMusic reverses it.
   */
  void hideUsingMusic() {
    mUsingMusicView.setVisibility(GONE);
  }

  void setUsingMusic(String musicName) {
    // The label is the using-music string resource, a space, then the name. It is set even while
    // the bar is hidden.
    mUsingNameTv.setText(getResources().getString(R.string.taopai_music_using) + " " + musicName);
  }

  void showUsingMusic() {
    mUsingMusicView.setVisibility(VISIBLE);
  }

  /**
   * Joins tab clicks with title-bar callbacks, so one presenter can serve both the tab title view
   * and MusicTitleView.
   */
  public interface IViewCallback extends IMusicTabClickListener, MusicTitleView.IViewCallback {
  }
}
