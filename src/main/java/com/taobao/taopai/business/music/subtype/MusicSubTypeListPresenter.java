/*
 * Specialises the shared music-list presenter for one category. Pages are requested by the
 * category id, and the page title and analytics extras come from the same category. A like is only
 * toggled on the item and redrawn, with no request sent from here.
 */
package com.taobao.taopai.business.music.subtype;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.stat.MusicStatHelper;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.Map;

/**
 * 音乐详情页
 */

final class MusicSubTypeListPresenter extends AbstractMusicListPresenter {

    /**
     * The constructor accepts null, but loadData and getMusicCategoryName dereference this field.
     * MusicSubTypePresenter only creates this class after checking the category is non-null.
     */
    private MusicCategoryBean mMusicCategoryBean;

    public MusicSubTypeListPresenter(@NonNull Context context,
                                     @Nullable MusicCategoryBean subType,
                                     @Nullable TaopaiParams params) {
        super(context, params);
        this.mMusicCategoryBean = subType;
    }

    // 分类点赞
    @Override
    protected final void onLikeClick(int position, MusicInfo musicInfo) {
        // Flips the flag in place and redraws just that row, so the list is not reloaded.
        musicInfo.hasLike = !musicInfo.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }

    @Override
    protected final void loadData() {
        // mCurrentPage and the callback target are supplied by the base class, which drives
        // paging.
        mModel.requestNormalMusicList(mCurrentPage, mMusicCategoryBean.id, this);
    }

    @Override
    protected final String getMusicCategoryName() {
        return mMusicCategoryBean.name;
    }

    @Override
    protected final Map<String, String> getStatExtra() {
        // Falls back to an empty map when the category has no sub-category data.
        return MusicStatHelper.getCategoryExtra(mMusicCategoryBean);
    }

    @Override
    protected final String getUtPageName() {
        return "Page_VideoClassMusic";
    }

}
