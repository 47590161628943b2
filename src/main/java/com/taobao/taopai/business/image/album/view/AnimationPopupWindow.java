/*
 * A PopupWindow whose content slides down from above its own top edge when shown and slides back
 * up before the window actually closes. Every show override calls the platform method first so the
 * content view is attached, then starts the entry animation on it. dismiss replaces the immediate
 * close with an exit animation whose end listener calls the inherited dismiss. The window
 * therefore closes, and its dismiss listener runs, only after that animation ends. The
 * constructors only forward to PopupWindow.
 */
package com.taobao.taopai.business.image.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

public class AnimationPopupWindow extends PopupWindow {
    /**
     * Milliseconds for both the entry slide and the exit slide.
     */
    private static final int TRANSLATE_DURATION = 250;

    public AnimationPopupWindow() {
        super();
    }

    public AnimationPopupWindow(Context context) {
        super(context);
    }

    public AnimationPopupWindow(int width, int height) {
        super(width, height);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimationPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AnimationPopupWindow(View contentView) {
        super(contentView);
    }

    public AnimationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public AnimationPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private Animation createTranslationInAnimation() {
        // Y moves from -1 to 0 of the view's own height, so the content starts fully above its
        // place and ends in position; X stays fixed.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
        );
        translateAnimation.setDuration(TRANSLATE_DURATION);
        return translateAnimation;
    }

    private Animation createTranslationOutAnimation() {
        // The reverse of the entry: Y goes from 0 to -1 of its own height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f
        );
        translateAnimation.setDuration(TRANSLATE_DURATION);
        // Holds the content at its final offset after the slide so it does not snap back into view
        // before the window closes.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    @Override
    public void dismiss() {
        View contentView = getContentView();
        // Cancels any entry animation still running so the exit starts cleanly.
        contentView.clearAnimation();
        Animation animation = createTranslationOutAnimation();
        // setAnimation schedules the animation rather than starting it immediately; it runs on the
        // content's next draw, and the window stays open until onAnimationEnd fires.
        contentView.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only here does the window really close, through the parent's dismiss.
                dismissWithOutAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Lets the anonymous listener reach PopupWindow's dismiss, which the override above hides.
     */
    private void dismissWithOutAnimation() {
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The platform show runs first so the content is attached to a window before its animation
        // starts.
        super.showAsDropDown(anchor);
        View contentView = getContentView();
        Animation animation = createTranslationInAnimation();
        contentView.startAnimation(animation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        View contentView = getContentView();
        Animation animation = createTranslationInAnimation();
        contentView.startAnimation(animation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        View contentView = getContentView();
        Animation animation = createTranslationInAnimation();
        contentView.startAnimation(animation);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        View contentView = getContentView();
        Animation animation = createTranslationInAnimation();
        contentView.startAnimation(animation);
    }
}
