/*
 * Renders one row of the music list as a card with a cover, an optional tag icon, name, author,
 * mm:ss duration, a like icon, a play/pause icon or progress bar, and a use button. The adapter
 * calls bindData for each position; it refreshes every part from the MusicInfo and replaces the
 * click listeners so they report the latest position and item. The use button and the tag icon
 * share a slot. showTag records whether the item has icons, then checkShowUseButton overrides that
 * visibility and drives MusicItemViewAnimHelper to slide the button in or out.
 */
package com.taobao.taopai.business.music.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.preview.view.roundedimageview.RoundedImageView;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

/**
 * 音乐 item UI
 */
@SuppressLint("ViewConstructor")
class MusicItemView extends FrameLayout {

    private TaopaiParams mParams;
    private RoundedImageView musicCover;
    private ImageView musicPlay;
    private ImageView mTagIconIv;
    private boolean mHasTagIcon;
    private ProgressBar musicProgress;
    private TextView musicName;
    private TextView musicAnchor;
    private TextView musicDuration;
    private View viewSelect;
    private ImageView musicLike;


    private View view;

    /**
     * Fallback cover used when an item's logo is empty.
     */
    private static final String DEFAULT_COVER = "https://img.alicdn.com/tfs/TB1G8sCt79l0K4jSZFKXXXFjpXa-165-165.png";

    private OnMusicSelectListener mSelectListener;
    private OnLikeClickListener mLikeListener;

    /**
     * Created in initView and kept for the life of this recycled view, so its margin and slide
     * state carries over from one bind to the next.
     */
    private MusicItemViewAnimHelper mItemViewAnimHelper;


    public MusicItemView(TaopaiParams params, @NonNull Context context, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        super(context);
        mParams = params;
        mSelectListener = selectListener;
        mLikeListener = likeListener;
        addView(context);
        initView();
    }

    private void addView(@NonNull Context context) {
        // Inflated without a parent, so the layout root's own params are dropped and the params
        // built below decide the size: full width, wrapped height, 15dp side margins and a 16dp
        // top margin.
        view = LayoutInflater.from(context).inflate(R.layout.tp_new_music_info, null, false);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 15);
        layoutParams.topMargin = ScreenUtils.dpToPx(getContext(), 16);
        addView(view, layoutParams);
    }

    private void initView() {
        musicCover = view.findViewById(R.id.music_cover);
        musicPlay = view.findViewById(R.id.music_play);
        musicProgress = view.findViewById(R.id.music_progressbar);
        musicName = view.findViewById(R.id.music_name);
        musicAnchor = view.findViewById(R.id.music_anchor);
        musicDuration = view.findViewById(R.id.music_duration);
        musicLike = view.findViewById(R.id.music_like);
        viewSelect = view.findViewById(R.id.music_choose_btn);
        mTagIconIv = view.findViewById(R.id.music_icon);

        // The mask gets the same 8dp corner radius so it lines up with the rounded cover.
        RoundedImageView musicCoverMask = view.findViewById(R.id.music_cover_mask);
        musicCover.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8));
        musicCoverMask.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8));

        int radius = ScreenUtils.dpToPx(getContext(), 15);
        viewSelect.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(radius,
                getResources().getColor(R.color.taopai_orange_gradient_start)));

        View usingContainer = view.findViewById(R.id.music_edit_layout);
        View musicInfoContainer = view.findViewById(R.id.music_text_container);

        // Must run after the lookups above, since the helper holds on to the two containers it
        // animates.
        mItemViewAnimHelper = new MusicItemViewAnimHelper(getContext(), usingContainer, musicInfoContainer);
    }

    void bindData(int position, MusicInfo musicInfo) {
        // 加载封面
        ImageSupport.setImageUrl(musicCover, getCoverUrl(musicInfo.logo), null);

        // Order matters: showTag sets mHasTagIcon before checkShowUseButton may hide the tag icon
        // or restore it through hideUsingButton.
        showTag(musicInfo);
        checkShowUseButton(musicInfo);

        // 显示音乐信息
        showMusicInfo(musicInfo);

        // 设置播放按钮状态
        setPlayButtonState(musicInfo);

        // 设置事件监听
        setListener(position, musicInfo);
    }

    private void showTag(MusicInfo musicInfo) {
        List<String> iconList = musicInfo.iconList;
        // Null and empty lists both count as no tag, but a list holding only empty strings still
        // counts as having one.
        mHasTagIcon = null != iconList && !iconList.isEmpty();
        if (mHasTagIcon) {
            mTagIconIv.setVisibility(VISIBLE);
            ImageSupport.setImageUrl(mTagIconIv, getValidTagUrl(musicInfo.iconList), null);
        } else {
            mTagIconIv.setVisibility(GONE);
        }
    }

    private String getValidTagUrl(List<String> iconList) {
        // Returns the first non-empty entry, e.g. ["", "a"] yields "a"; with no such entry it
        // returns an empty string.
        for (String icon : iconList) {
            if (!TextUtils.isEmpty(icon)) {
                return icon;
            }
        }
        return "";
    }

    private void checkShowUseButton(MusicInfo musicInfo) {
        // Only items with a local file get the use button. A selected one shows it and hides the
        // tag icon at once. An unselected one slides it out and hides it when the slide ends.
        if (!TextUtils.isEmpty(musicInfo.filePath)) {
            if (musicInfo.selected) {
                viewSelect.setVisibility(VISIBLE);
                mTagIconIv.setVisibility(GONE);
                mItemViewAnimHelper.showUsingBtnAnim();
            } else {
                mItemViewAnimHelper.hideUsingBtnAnim(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs either when the slide-out finishes or at once when the helper finds
                        // the button already hidden.
                        hideUsingButton();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            // 没有本地文件路径时隐藏使用按钮
            hideUsingButton();
        }
    }

    /**
     * Shows the tag icon only when the latest bound item has any icons.
     */
    private void hideUsingButton() {
        mTagIconIv.setVisibility(mHasTagIcon ? VISIBLE : GONE);
        viewSelect.setVisibility(GONE);
    }

    /**
     * The listeners are rebuilt on every bind so that clicks on a recycled view report the
     * position and item it shows now, not an earlier one.
     */
    private void setListener(int position, final MusicInfo musicInfo) {

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.onMusicSelect(position, musicInfo);
                }
            }
        });

        musicLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onClickLike(position, musicInfo);
                }
            }
        });

        viewSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // filePath is read at click time, so the use callback fires only if the item has a
                // local file when tapped.
                if (!TextUtils.isEmpty(musicInfo.filePath) && mSelectListener != null) {
                    mSelectListener.onMusicUse(musicInfo);
                }
            }
        });

    }

    private void setPlayButtonState(MusicInfo musicInfo) {
        int state = musicInfo.state;

        // Three state values are handled: 0 shows the play icon, 1 swaps the icon for the progress
        // bar, and 2 shows the pause icon. Any other value leaves both views as the previous bind
        // left them.
        if (state == 0) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_play);
            musicPlay.setVisibility(VISIBLE);
        } else if (state == 1) {
            musicProgress.setVisibility(VISIBLE);
            musicPlay.setVisibility(GONE);
        } else if (state == 2) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
            musicPlay.setVisibility(VISIBLE);
        }
    }

    private String getCoverUrl(String cover) {
        return TextUtils.isEmpty(cover) ? DEFAULT_COVER : cover;
    }

    private void showMusicInfo(MusicInfo musicInfo) {
        musicName.setText(!TextUtils.isEmpty(musicInfo.name) ? musicInfo.name : "");
        musicAnchor
                .setText(!TextUtils.isEmpty(musicInfo.author) ? musicInfo.author : "");
        // Milliseconds become whole seconds before formatting, e.g. 125000 becomes 125 seconds and
        // shows as "02:05".
        long time = musicInfo.duration;
        /**
         * 格式化时长
         * */
        musicDuration.setText(formatTime(time / 1000));
        musicLike.setImageResource(musicInfo.hasLike ? R.drawable.music_collect : R.drawable.music_cancel_collect);
    }

    /**
     * Pads minutes and seconds to two digits. Minutes are not folded into hours, so 6000 seconds
     * prints "100:00".
     */
    private String formatTime(long second) {
        StringBuffer stringBuffer = new StringBuffer();
        long m = second / 60;
        long s = second % 60;
        if (m < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(m);
        stringBuffer.append(":");
        if (s < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(s);
        return stringBuffer.toString();
    }

}
