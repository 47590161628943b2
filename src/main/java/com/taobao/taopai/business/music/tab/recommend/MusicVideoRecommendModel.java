/*
 * Reads the tracks passed in the launching Intent under "recommend_music_list". Depending on the
 * OrangeUtil switch, it either hands them straight to the listener as a ready-made MusicListBean,
 * or keeps only their ids so MusicVideoRecommendPresenter can drop them from its own server
 * response.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.content.Intent;

import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

final class MusicVideoRecommendModel {

    /**
     * The presenter that created this model; the presenter's request callback also reports back
     * through this field.
     */
    IMusicListListener mListListener;

    // 当前推荐音乐 Id 列表
    HashSet<String> mRecommendIdsSet;

    public MusicVideoRecommendModel(Intent intent, IMusicListListener listener) {
        mListListener = listener;
        // With no Intent, or no tracks in it, the id set stays null and no filtering happens
        // later.
        if (intent == null) {
            return;
        }
        List<MusicItemBean> musicItemBeanList = (List<MusicItemBean>) intent.getSerializableExtra("recommend_music_list");
        if (musicItemBeanList == null || musicItemBeanList.isEmpty()) {
            return;
        }
        // When the switch is on, the listener is called synchronously inside this constructor,
        // before the presenter's constructor has returned, and mRecommendIdsSet stays null.
        if (OrangeUtil.isAddRecommendMusic()) {
            MusicListBean musicListBean = new MusicListBean();
            List<MusicItemBean> tempList = new ArrayList<>();
            for (MusicItemBean music : musicItemBeanList) {
                tempList.add(music);
            }
            musicListBean.module = tempList;
            mListListener.onSuccess(musicListBean);
        } else {
            // When the switch is off, only the ids are kept and no rows are delivered from the
            // Intent.
            mRecommendIdsSet = new HashSet<>();
            // 记录推荐音乐 id，用于请求结果去重
            for (MusicItemBean musicItemBean : musicItemBeanList) {
                mRecommendIdsSet.add(musicItemBean.id);
            }
        }
    }

}
