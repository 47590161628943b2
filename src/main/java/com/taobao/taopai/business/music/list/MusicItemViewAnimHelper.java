/*
 * Animates the use-button area of a music row between hidden and shown. Each transition runs two
 * 150 ms linear animations together: a TranslateAnimation slides the button container sideways,
 * and a ValueAnimator moves the text container's right margin between the hidden and shown values
 * so the text narrows or widens. The text container's current right margin is the only state used
 * to decide whether a transition is needed, and that container must carry RelativeLayout params.
 * The animation objects are built on first use and reused afterwards.
 */
package com.taobao.taopai.business.music.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.taobao.taopai.business.util.ScreenUtils;

/**
 * 音乐 item 动画控制
 */

final class MusicItemViewAnimHelper {
    private TranslateAnimation mShowUsingBtnAnim;
    private TranslateAnimation mHideUsingBtnAnim;
    private ValueAnimator mShowMarginAnim;
    private ValueAnimator mHideMarginAnim;


    private View mUsingContainer;
    private View mMusicInfoContainer;

    private int mShowUseBtnMargin;
    private int mHideUseBtnMargin;
    private int mTranslateDistance;

    /**
     * mTranslateDistance is the difference between the two margins plus ScreenUtils.dpToPx(context, 10). The
     * button slides in from that far right.
     */
    public MusicItemViewAnimHelper(Context context, View usingContainer, View textContainer) {
        mUsingContainer = usingContainer;
        mMusicInfoContainer = textContainer;

        // With 120dp shown and 38dp hidden, the slide distance is 120 - 38 + 10 = 92dp.
        mShowUseBtnMargin = ScreenUtils.dpToPx(context, 120);
        mHideUseBtnMargin = ScreenUtils.dpToPx(context, 38);
        mTranslateDistance = mShowUseBtnMargin - mHideUseBtnMargin + ScreenUtils.dpToPx(context, 10);
    }

    public void showUsingBtnAnim() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
        // The button is already shown, so rebinding a selected item does not replay the slide.
        if (layoutParams.rightMargin == mShowUseBtnMargin) {
            return;
        }
        if (mShowUsingBtnAnim == null) {
            mShowUsingBtnAnim = new TranslateAnimation(mTranslateDistance, 0, 0, 0);
            mShowUsingBtnAnim.setInterpolator(new LinearInterpolator());
            mShowUsingBtnAnim.setDuration(150);
        }

        // Clearing first stops any slide still running, such as a hide, before the show starts.
        mUsingContainer.clearAnimation();
        mUsingContainer.startAnimation(mShowUsingBtnAnim);

        if (mShowMarginAnim == null) {
            mShowMarginAnim = ValueAnimator.ofInt(mHideUseBtnMargin, mShowUseBtnMargin);
            mShowMarginAnim.addUpdateListener(animation -> {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
                lp.rightMargin = (int) animation.getAnimatedValue();
                mMusicInfoContainer.setLayoutParams(mMusicInfoContainer.getLayoutParams());
            });
            mShowMarginAnim.setDuration(150);
        }

        // Cancel then start makes the margin restart from the hidden value even if an earlier run
        // is still going.
        mShowMarginAnim.cancel();
        mShowMarginAnim.start();
    }

    public void hideUsingBtnAnim(Animation.AnimationListener listener) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
        if (layoutParams.rightMargin == mHideUseBtnMargin) {
            // Called synchronously with a null animation so the caller's end-of-hide work still
            // runs when nothing needs to move.
            listener.onAnimationEnd(null);
            return;
        }
        if (mHideUsingBtnAnim == null) {
            mHideUsingBtnAnim = new TranslateAnimation(0, mTranslateDistance, 0, 0);
            mHideUsingBtnAnim.setInterpolator(new LinearInterpolator());
            mHideUsingBtnAnim.setDuration(150);
            mHideUsingBtnAnim.setAnimationListener(listener);
        }

        mUsingContainer.clearAnimation();
        // The animation object is reused, so the listener is replaced on every call. Otherwise the
        // callback passed when it was first created would keep firing.
        mHideUsingBtnAnim.setAnimationListener(listener);
        mUsingContainer.startAnimation(mHideUsingBtnAnim);

        if (mHideMarginAnim == null) {
            mHideMarginAnim = ValueAnimator.ofInt(mShowUseBtnMargin, mHideUseBtnMargin);
            mHideMarginAnim.addUpdateListener(animation -> {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMusicInfoContainer.getLayoutParams();
                lp.rightMargin = (int) animation.getAnimatedValue();
                mMusicInfoContainer.setLayoutParams(mMusicInfoContainer.getLayoutParams());
            });
            mHideMarginAnim.setDuration(150);
        }

        mHideMarginAnim.cancel();
        mHideMarginAnim.start();
    }

}
