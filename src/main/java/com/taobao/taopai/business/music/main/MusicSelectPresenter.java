/*
 * Coordinates the music selection screen. The constructor initializes the material center, creates
 * the list-tab and search presenters, and wraps their views in one MusicSelectView. Lifecycle
 * calls are forwarded to both child presenters and to page tracking. Destroy detaches the listener
 * from the shared MusicPlayManager player and releases it. mReturnActionType and mIsLikeChanged
 * collect the user's choices until onCloseBtnClick packs them into the activity result.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.search.MusicSearchPresenter;
import com.taobao.taopai.business.music.tab.IMusicTabClickListener;
import com.taobao.taopai.business.music.tab.MusicListTabPresenter;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.material.MaterialCenter;

import java.util.Objects;

public final class MusicSelectPresenter extends BasePresenter
    implements MusicSelectView.IViewCallback,
    MusicSearchPresenter.ISearchWindowCloseListener,
    IMusicTabClickListener {
  private final TaopaiParams mParams;

  private MusicSelectView mSelectView;

  private MusicListTabPresenter mListPresenter;

  private MusicSearchPresenter mSearchPresenter;

  /**
   * Stays "none" unless cancel-use sets it to "clear". Any value other than "none" makes the close
   * result RESULT_OK.
   */
  private String mReturnActionType = "none";

  /**
   * Sticky flag: every update ORs in the new value, so once true it stays true.
   */
  private boolean mIsLikeChanged;

  private MusicPageTracker mTracker;

  public MusicSelectPresenter(Context context, TaopaiParams params, Intent intent) {
    super(context);
    mParams = params;
    MaterialCenter.init(mContext, params.bizLine, params.bizScene);
    mTracker = new MusicPageTracker("Page_VideoMusic", "a211fk.10471557");
    mListPresenter = new MusicListTabPresenter(mContext, mParams, intent);
    mSearchPresenter = new MusicSearchPresenter(mContext, mParams, this);
    // Both child views must exist before this call, because MusicSelectView places them into its
    // layout while it is being constructed.
    mSelectView = new MusicSelectView(mContext, mListPresenter.getView(), mSearchPresenter.getView(), this);

    if (!TextUtils.isEmpty(mParams.mUsingMusicName)) {
      mSelectView.setUsingMusic(mParams.mUsingMusicName);
    } else {
      mSelectView.hideUsingMusic();
    }
  }

  @Override
  public void performCreate() {
    mListPresenter.performCreate();
    Objects.requireNonNull(mSearchPresenter);
  }

  @Override
  public void performDestroy() {
    Objects.requireNonNull(mListPresenter);
    Objects.requireNonNull(mSearchPresenter);
    MusicPlayManager.getInstance().setAudioPlayListener(null);
    MusicPlayManager.getInstance().release();
  }

  @Override
  public void performEnterScope() {
    mListPresenter.performEnterScope();
    mSearchPresenter.performEnterScope();
    mTracker.onActivityResume((Activity) mContext, mParams);
  }

  @Override
  public void performExitScope() {
    mListPresenter.performExitScope();
    mSearchPresenter.performExitScope();
    mTracker.onActivityPause();
  }

  @Override
  public View getView() {
    return mSelectView;
  }

  @Override
  public void onCloseBtnClick() {
    // Like changes from either child presenter or from a child activity all count. For example, a
    // like toggled only in search still reports true.
    mIsLikeChanged = mIsLikeChanged || mListPresenter.isLikeChanged() || mSearchPresenter.isLikeChanged();
    String actionType = mReturnActionType;
    Intent data = new Intent();
    // The caller gets the action type and like flag with either result code. After cancel-use, for
    // example, the result is OK with action "clear"; with no action it is CANCELED.
    data.putExtra("action_type", actionType);
    data.putExtra("like_change", mIsLikeChanged);
    ((Activity) mContext).setResult(
        actionType != "none" ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    ((Activity) mContext).finish();
  }

  public void onSearchBtnClick() {
    mSearchPresenter.showSearchView();
    // While searching, both the using-music bar and the home page with its search button are
    // hidden. onSearchClose restores them.
    mSelectView.hideUsingMusic();
    mSelectView.hideMusicSearchButton();
  }

  public void onCancelUseBtnClick() {
    mReturnActionType = "clear";
    mSelectView.hideUsingMusic();
  }

  @Override
  public void onRecommendClick() {
    mListPresenter.onRecommendClick();
  }

  @Override
  public void onLikeClick() {
    mListPresenter.onLikeClick();
  }

  @Override
  public void onSearchClose() {
    mSelectView.showMusicSearchButton();
    // The using-music bar returns only if a music name was given at launch and the user has not
    // chosen to clear it.
    if (!TextUtils.isEmpty(mParams.mUsingMusicName)) {
      if (mReturnActionType == "none") {
        mSelectView.showUsingMusic();
      }
    }
  }

  public void setLikeChanged(boolean likeChange) {
    mIsLikeChanged = mIsLikeChanged || likeChange;
  }
}
