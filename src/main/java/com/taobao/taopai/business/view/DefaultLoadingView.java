/*
 * Shows a loading indicator, a 35dp image that spins above a white label, as one group centred in
 * the frame. The rotation runs only while setVisibility was last called with VISIBLE. Any other
 * value cancels it, and building the view does not start it.
 */
package com.taobao.taopai.business.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

/**
 * 默认loading view
 */
public class DefaultLoadingView extends RelativeLayout {

    private ImageView mLoadingView;

    private ValueAnimator mAnimator;

    public DefaultLoadingView(@NonNull Context context) {
        super(context);
        initView();
        // Must follow initView, because the animator targets mLoadingView.
        initAnim();
    }

    private void initAnim() {
        // 0 to 360 degrees in 1000 ms, repeated without end, is one turn per second.
        mAnimator = ObjectAnimator.ofFloat(mLoadingView, View.ROTATION, 0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    private void initView() {
        LinearLayout camouflagedGroup = new LinearLayout(getContext());
        camouflagedGroup.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rlParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(camouflagedGroup, rlParams);

        mLoadingView = new ImageView(getContext());
        mLoadingView.setImageResource(R.drawable.load_more);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A fixed 35dp square for the spinner; centre-crop fills it.
        LinearLayout.LayoutParams mLoadingViewParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 35), ScreenUtils.dpToPx(getContext(), 35));
        mLoadingViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mLoadingView, mLoadingViewParams);

        TextView mLoadingText = new TextView(getContext());
        mLoadingText.setText(getResources().getString(R.string.taopai_loading_music));
        mLoadingText.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mLoadingText.setTextColor(Color.WHITE);
        mLoadingText.setGravity(Gravity.CENTER_HORIZONTAL);
        // A full-width label with horizontal centre gravity keeps the text under the image.
        LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingTextParams.topMargin = ScreenUtils.dpToPx(getContext(), 12);
        camouflagedGroup.addView(mLoadingText, loadingTextParams);
    }

    private void startAnim() {
        // Calling start on a running animator would restart it from 0 degrees, causing a visible
        // jump.
        if (!mAnimator.isRunning()) {
            mAnimator.start();
        }
    }

    private void stopAnim() {
        if (mAnimator.isRunning()) {
            // Cancelling leaves the image at its current angle; the next start begins again from
            // 0.
            mAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the spin, so nothing animates while the view is hidden.
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }
}
