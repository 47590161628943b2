/*
 * Builds in code a network-error placeholder: a vertical group centred in the frame, holding a
 * 68dp image, a hint string and a retry label drawn as a white outlined pill. Every view exists
 * once the constructor returns, so setRetryButtonClickListener may be called at any time after
 * construction.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

/**
 * 默认错误页
 */
public class DefaultErrorView extends FrameLayout {

    /**
     * A TextView styled as a button; its background draws the outline.
     */
    private TextView mRetryButton;

    public DefaultErrorView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        //container
        LinearLayout camouflagedGroup = new LinearLayout(getContext());
        camouflagedGroup.setOrientation(LinearLayout.VERTICAL);
        // Wrap-content height lets the centre gravity place the whole group in the frame's
        // vertical middle.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(camouflagedGroup, lp);
        return camouflagedGroup;
    }

    private void initHint(LinearLayout camouflagedGroup) {
        TextView mHintTitle = new TextView(getContext());
        mHintTitle.setText(getResources().getString(R.string.taopai_music_net_error));
        mHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mHintTitle.setTextColor(Color.parseColor("#74798D"));
        mHintTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mHintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 16dp gap between the image and the hint.
        mHintTextParams.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        mHintTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mHintTitle, mHintTextParams);
    }

    private void initImage(LinearLayout camouflagedGroup) {
        ImageView mSearchErrorIV = new ImageView(getContext());
        mSearchErrorIV.setImageResource(R.drawable.tp_search_error);
        mSearchErrorIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A fixed 68dp square; centre-crop fills it and trims a drawable whose aspect differs.
        LinearLayout.LayoutParams mSearchErrorParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 68), ScreenUtils.dpToPx(getContext(), 68));
        mSearchErrorParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mSearchErrorIV, mSearchErrorParams);
    }

    private void initRetryButton(LinearLayout camouflagedGroup) {
        mRetryButton = new TextView(getContext());
        mRetryButton.setText(getResources().getString(R.string.taopai_refresh));
        mRetryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // White text matches the white outline drawn below.
        mRetryButton.setTextColor(Color.WHITE);
        mRetryButton.setGravity(Gravity.CENTER);
        // rounded rectangle with a white outline
        GradientDrawable background = new GradientDrawable();
        // A 16dp radius on the 32dp-tall box is half its height, which gives fully rounded ends.
        background.setCornerRadius(ScreenUtils.dpToPx(getContext(), 16));
        background.setShape(GradientDrawable.RECTANGLE);
        // A 1dp white stroke with no fill colour set, so the inside shows whatever lies behind.
        background.setStroke(ScreenUtils.dpToPx(getContext(), 1), Color.WHITE);
        mRetryButton.setBackground(background);
        // Fixed at 100dp by 32dp; the 32dp top margin separates it from the hint.
        LinearLayout.LayoutParams mSearchErrorParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(getContext(), 100), ScreenUtils.dpToPx(getContext(), 32));
        mSearchErrorParams.topMargin = ScreenUtils.dpToPx(getContext(), 32);
        mSearchErrorParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mRetryButton, mSearchErrorParams);
    }

    private void initView() {
        // Call order fixes the vertical order: image, then hint, then retry label.
        LinearLayout camouflagedGroup = initContainer();
        initImage(camouflagedGroup);
        initHint(camouflagedGroup);
        initRetryButton(camouflagedGroup);
    }

    public void setRetryButtonClickListener(OnClickListener listener) {
        // A new listener replaces any earlier one.
        mRetryButton.setOnClickListener(listener);
    }
}
