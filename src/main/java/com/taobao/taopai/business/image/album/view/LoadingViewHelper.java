/*
 * Shows and hides a loading overlay found by id in an activity's layout, with a spinning icon and
 * an optional label. The overlay view is looked up on the first successful show and cached. Later
 * calls reuse it, even with a different activity. Each show builds a new rotation animation, and
 * hide cancels the most recent one.
 */
package com.taobao.taopai.business.image.album.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.OrangeUtil;

public final class LoadingViewHelper {

    /**
     * Cached overlay, null until showLoadingView finds it.
     */
    private View mLoadingView;
    private RotateAnimation mLoadingAnim;

    /**
     * Does nothing before a successful show.
     */
    public final void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingView.findViewById(R.id.tp_view_loading_icon).setAnimation(null);
            if (mLoadingAnim != null) {
                mLoadingAnim.cancel();
            }
        }
    }

    public final void showLoadingView(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        if (mLoadingView == null) {
            mLoadingView = activity.findViewById(R.id.tp_view_loading);
        }
        if (mLoadingView == null) {
            return;
        }
        View container = mLoadingView.findViewById(R.id.tp_view_loading_container);
        // The alternate background is set only when the container exists and the OrangeUtil check
        // returns true.
        if (container != null && OrangeUtil.isGalleryUIUpgrade())
            container.setBackgroundResource(R.drawable.shape_loading_view_bg_up);
        mLoadingView.setVisibility(View.VISIBLE);
        View ivIcon = mLoadingView.findViewById(R.id.tp_view_loading_icon);
        // One full turn per second around the icon's own centre, linear and repeated without end.
        mLoadingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingAnim.setInterpolator(new LinearInterpolator());
        ivIcon.setAnimation(mLoadingAnim);
        mLoadingAnim.setDuration(1000);
        mLoadingAnim.setRepeatMode(Animation.RESTART);
        mLoadingAnim.setRepeatCount(Animation.INFINITE);
        ivIcon.startAnimation(mLoadingAnim);
        // Null or empty text leaves the label as it was.
        if (!TextUtils.isEmpty(text)) {
            TextView label = (TextView) mLoadingView.findViewById(R.id.tp_view_loading_text);
            label.setText(text);
        }
    }
}
