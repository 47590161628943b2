/*
 * Builds one tile of the horizontal song-list row: a square, rounded cover image with a
 * using-count badge overlaid at its top-left, and a name of up to two lines below it. The tile
 * width is computed once at construction from the screen width, so three tiles and their gaps fit
 * across the screen minus a fixed right padding. bindData fills the tile from a MusicCategoryBean
 * and forwards taps to the listener, which it casts to MusicSongListPresenter. The context must be
 * an Activity, because initView casts it to read the screen width.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.base.IItemViewBinder;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicSongItemView extends LinearLayout implements IItemViewBinder<MusicCategoryBean> {

    /**
     * Side length of the square cover and width of the name text; it must be set in initView
     * before addName reads it.
     */
    private int mItemWidth;

    private RoundedImageView mCoverIv;

    private TextView mNameTv;

    private TextView mUsingTv;

    private ISongListItemClickListener mClickListener;

    public MusicSongItemView(Context context, ISongListItemClickListener listener) {
        super(context);
        mClickListener = listener;
        initView();
    }

    private void initView(){

        final int margin12 = ScreenUtils.dpToPx(getContext(), 12);

        // 图片固定
        mItemWidth = ScreenUtils.getScreenWidth((Activity)getContext()) -
            (int)getResources().getDimension(R.dimen.taopai_music_recommend_right_padding) - 3 * margin12;
        mItemWidth = mItemWidth / 3;

        // Each tile's 12dp right padding is the gap to the next tile, which is why three of these
        // margins are subtracted above.
        this.setPadding(0, 0, margin12, 0);
        this.setOrientation(VERTICAL);

        FrameLayout layout = new FrameLayout(getContext());
        // The square frame stacks the cover and the badge, so the badge can sit over the image.
        addView(layout, mItemWidth, mItemWidth);

        // Order matters: FrameLayout draws children in the order they are added, so the cover goes
        // in first and the badge draws on top of it.
        addCover(layout);
        addUsingCount(layout);
        addName();
    }

    private void addCover(FrameLayout layout){
        mCoverIv = new RoundedImageView(getContext());
        mCoverIv.setCornerRadius(ScreenUtils.dpToPx(getContext(), 6));
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT for both width and height, so the cover fills the square frame.
        layout.addView(mCoverIv, -1, -1);
    }

    private void addUsingCount(FrameLayout layout){
        mUsingTv = new TextView(getContext());
        mUsingTv.setTextColor(0xffffffff);
        mUsingTv.setTextSize(12);
        mUsingTv.setSingleLine();
        mUsingTv.setGravity(Gravity.CENTER_VERTICAL);
        mUsingTv.setPadding(ScreenUtils.dpToPx(getContext(), 4), 0, ScreenUtils.dpToPx(getContext(), 4), 0);
        mUsingTv.setBackgroundDrawable(DrawableBgUtils.getRoundRect(ScreenUtils.dpToPx(getContext(), 10),
            getResources().getColor(R.color.taopai_music_list_use_num_color)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(getContext(), 20));
        layoutParams.leftMargin = layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 5);
        // The badge is 20dp tall and only as wide as its text, inset 5dp from the top-left; the
        // 20dp right margin keeps it from reaching the frame's right edge.
        layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 20);
        layout.addView(mUsingTv, layoutParams);
    }
    private void addName(){
        mNameTv = new TextView(getContext());
        mNameTv.setTextColor(0xFFFFFFFF);
        mNameTv.setTextSize(14);
        mNameTv.setMaxLines(2);
        mNameTv.setEllipsize(TextUtils.TruncateAt.END);
        // The name is as wide as the cover, so it wraps at the cover's edge and is cut with an
        // ellipsis after two lines.
        LayoutParams params = new LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 8);
        addView(mNameTv, params);
    }

    /**
     * Formats the badge text. For example, 9999 gives "9999" plus the count string, while 25000
     * gives 25000 / 10000 = 2 plus the "over" string, because integer division drops the
     * remainder.
     */
    private String getShowCount(int count) {
        String path;
        if(count < 10000){
            path = count + getResources().getString(R.string.taopai_music_using_count);
        }else{
            // 不小于10000时以万为单位
            path = count / 10000 +  getResources().getString(R.string.taopai_music_using_count_over);
        }
        return path;
    }

    @Override
    public void bindData(int position, MusicCategoryBean bean) {
        // Zero or negative counts hide the badge, but its text is still set, so a recycled view
        // never keeps stale text.
        int visible = bean.useCount > 0 ? VISIBLE : GONE;
        mUsingTv.setVisibility(visible);
        mUsingTv.setText(getShowCount(bean.useCount));

        ImageSupport.setImageUrl(mCoverIv, bean.logoUrl, null);

        mNameTv.setText(bean.name);

        // The listener is replaced on every bind, so a recycled tile reports its current position
        // and bean; the cast requires the listener passed to the constructor to be a
        // MusicSongListPresenter.
        this.setOnClickListener(v -> {
            ((MusicSongListPresenter)mClickListener).onItemClick(position, bean);
        });
    }
}
