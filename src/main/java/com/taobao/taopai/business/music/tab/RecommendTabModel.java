/*
 * Fetches the music type list from MaterialCenter, bypassing the cache, and sorts the entries for
 * MusicRecommendTabPresenter into a sticky id, collection song lists and displayable categories.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.music.MusicVerHelper;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RecommendTabModel implements IMusicTypeListListener {

    public interface Callback {
    }

    private MaterialCenter mMaterialCenter;

    /**
     * Cast to MusicRecommendTabPresenter in the result handlers, since Callback declares no
     * methods.
     */
    private Callback mCallback;

    public RecommendTabModel(Callback callback, Context context, String bizLine, String bizScene) {
        mMaterialCenter = new MaterialCenter(context, bizLine, bizScene);
        mCallback = callback;
    }

    public final void loadData(String bizScene) {
        MusicTypeListParams params = new MusicTypeListParams(
            MusicVerHelper.getMusicVersion(bizScene));
        params.setUseCache(false);
        mMaterialCenter.getMusicTypeList(params, this);
    }

    @Override
    public final void onSuccess(List<MusicCategoryBean> data) {
        // A null or empty list still reports success with -1 and two empty lists, so the presenter
        // shows its content view rather than an error.
        if (data != null && !data.isEmpty()) {
            int stickyId = -1;
            ArrayList<MusicCategoryBean> songListBeans = new ArrayList<>();
            ArrayList<MusicCategoryBean> categoryBeans = new ArrayList<>();
            for (MusicCategoryBean song : data) {
                if (TextUtils.equals(song.type, "sticky")) {
                    // If several sticky entries arrive, the last one's id wins.
                    stickyId = song.id;
                } else if (TextUtils.equals(song.type, "collection")) {
                    songListBeans.add(song);
                } else {
                    // Other types are kept only with both a logo URL and a name. Example: sticky
                    // 5, collection A, category B with both, category C without a logo gives (5,
                    // [A], [B]).
                    if (!TextUtils.isEmpty(song.logoUrl) && !TextUtils.isEmpty(song.name)) {
                        categoryBeans.add(song);
                    }
                }
            }
            ((MusicRecommendTabPresenter) mCallback).onSuccess(stickyId, songListBeans, categoryBeans);
        } else {
            ((MusicRecommendTabPresenter) mCallback).onSuccess(-1, Collections.emptyList(), Collections.emptyList());
        }
    }

    @Override
    public final void onFail(String code,
        String msg) {
        ((MusicRecommendTabPresenter) mCallback).onFail(code, msg);
    }
}
