package com.taobao.taopai.business.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ScreenUtils;

/**
 * Title bar of the music pages: the title in the middle and a close button on the right, or a
 * back button on the left once one is set. Both report through the callback.
 */
@SuppressLint("ViewConstructor")
public class MusicTitleView extends FrameLayout {

    private final IViewCallback mCallback;

    private final TextView mTitleTv;

    private final ImageView mBackIv;

    private final TextView mCloseTv;

    public MusicTitleView(Context context, IViewCallback callback) {
        super(context);
        mCallback = callback;
        int height = ScreenUtils.dpToPx(context, 48);

        mTitleTv = new TextView(context);
        mTitleTv.setTextSize(17);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv.setText(R.string.taopai_music);
        addView(mTitleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));

        mBackIv = new ImageView(context);
        int padding = ScreenUtils.dpToPx(context, 14);
        mBackIv.setPadding(padding, padding, padding, padding);
        mBackIv.setVisibility(GONE);
        mBackIv.setOnClickListener(v -> mCallback.onCloseBtnClick());
        addView(mBackIv, new LayoutParams(height, height, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mCloseTv = new TextView(context);
        mCloseTv.setTextSize(15);
        mCloseTv.setTextColor(Color.WHITE);
        mCloseTv.setGravity(Gravity.CENTER_VERTICAL);
        mCloseTv.setPadding(padding, 0, padding, 0);
        mCloseTv.setText(R.string.taopai_music_close);
        mCloseTv.setOnClickListener(v -> mCallback.onCloseBtnClick());
        addView(mCloseTv, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    /**
     * Shows the back button with the given icon in place of the close button.
     */
    public void setLeftBackButton(int iconRes) {
        mBackIv.setImageResource(iconRes);
        mBackIv.setVisibility(VISIBLE);
        mCloseTv.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public interface IViewCallback {
        void onCloseBtnClick();
    }
}
