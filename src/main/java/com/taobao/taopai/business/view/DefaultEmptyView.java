/*
 * Builds in code an empty-result placeholder: a vertical group filling the frame, with an image
 * and, below it, a light grey hint from a string resource. The constructor builds all views once.
 * setText then replaces the hint with the given text in double quotes.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

/**
 * 默认empty View
 */
public class DefaultEmptyView extends FrameLayout {

    /**
     * Created once in the constructor; setText only changes its text.
     */
    private TextView mHintTv;

    private Button mRetryButton;

    public DefaultEmptyView(@NonNull Context context) {
        super(context);
        initView();
    }

    private LinearLayout initContainer() {
        //container
        LinearLayout camouflagedGroup = new LinearLayout(getContext());
        camouflagedGroup.setOrientation(LinearLayout.VERTICAL);
        // The group fills the frame, so its children stack from its top and are centred only
        // horizontally, by their own gravity.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(camouflagedGroup, lp);
        return camouflagedGroup;
    }

    private void initHintText(LinearLayout camouflagedGroup) {
        mHintTv = new TextView(getContext());
        mHintTv.setText(getResources().getString(R.string.taopai_music_empty));
        // Sized in dip, so the hint follows display density rather than the user's font scale.
        mHintTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mHintTv.setTextColor(Color.parseColor("#d1d1d0"));
        mHintTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mHintTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 16dp top margin spaces the hint below the image.
        mHintTextParams.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        mHintTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mHintTv, mHintTextParams);
    }

    private void initImage(LinearLayout camouflagedGroup) {
        ImageView mSearchErrorIV = new ImageView(getContext());
        mSearchErrorIV.setImageResource(R.drawable.tp_search_error);
        mSearchErrorIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image keeps its drawable's own size.
        LinearLayout.LayoutParams mSearchErrorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSearchErrorParams.gravity = Gravity.CENTER_HORIZONTAL;
        camouflagedGroup.addView(mSearchErrorIV, mSearchErrorParams);
    }

    private void initView() {
        LinearLayout camouflagedGroup = initContainer();
        // Call order sets the vertical order: image first, hint second.
        initImage(camouflagedGroup);
        initHintText(camouflagedGroup);
    }

    public void setRetryButtonClickListener(OnClickListener listener) {
        if (mRetryButton != null) {
            mRetryButton.setOnClickListener(listener);
        }
    }

    public void setText(String text) {
        // For example, the text rain is shown as "rain", quotes included.
        mHintTv.setText("\"" + text + "\"");
    }
}
