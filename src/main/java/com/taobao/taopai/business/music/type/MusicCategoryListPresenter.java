/*
 * Builds a category list view with its adapter and keeps it hidden until setData gets a non-empty
 * list. The two-argument constructor makes no request, so the caller must push categories through
 * setData. The four-argument constructor also asks MaterialCenter for music categories, with
 * caching on, keeps only displayable entries and passes them to setData. Choosing an entry opens a
 * music detail page carrying the chosen category and the entry parameters.
 */
package com.taobao.taopai.business.music.type;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.request.musicetype.IMusicTypeListListener;
import com.taobao.taopai.material.request.musicetype.MusicTypeListParams;
import com.taobao.taopai.business.music.MusicVerHelper;

import java.util.ArrayList;
import java.util.List;

public final class MusicCategoryListPresenter extends BasePresenter {
    private MusicCategoryAdapter mMusicTypeAdapter;
    private MusicCategoryView mCategoryView;

    /**
     * Overwritten with "VideoMusicSearch" by the four-argument constructor.
     */
    String mPageName = "Page_VideoMusic";
    TaopaiParams mParams;

    private final OnCategorySelectListener mCategorySelectedListener = new OnCategorySelectListener() {
        @Override
        public void onCategoryItemSelect(MusicCategoryBean bean, int position) {
            // The category's tracks open on their own page, with the same extras as a song list.
            Bundle data = new Bundle();
            data.putSerializable("tp_music_category", bean);
            data.putSerializable("taopai_enter_param", mParams);
            // mContext is cast to Activity, so the presenter must be built with an Activity
            // context or selection throws ClassCastException.
            TPControllerGraph graph = (TPControllerGraph) TPControllerInstance.getInstance((Activity) mContext);
            graph.nextTo("http://h5.m.taobao.com/taopai/other_music.html", data, 5, "musicDetail");
        }
    };

    public MusicCategoryListPresenter(Context context, TaopaiParams params) {
        super(context);
        mParams = params;
        // No request here, so the view stays GONE until a caller passes a non-empty list to
        // setData.
        initView(false);
    }

    public MusicCategoryListPresenter(Context context, TaopaiParams params, boolean isFromCut, String diyAudioInfo) {
        super(context);
        mParams = params;
        mPageName = "VideoMusicSearch";

        initView(true);
    }

    private void initView(boolean requestModel) {
        mMusicTypeAdapter = new MusicCategoryAdapter(mCategorySelectedListener);
        mCategoryView = new MusicCategoryView(mContext, mMusicTypeAdapter);
        // Hidden from the start, so an empty result or a failed request leaves nothing on screen.
        mCategoryView.setVisibility(View.GONE);
        if(requestModel){
            MaterialCenter materialCenter = new MaterialCenter();
            // mParams is assigned before initView runs, because its bizScene picks the music
            // version for the request.
            MusicTypeListParams listParams = new MusicTypeListParams(MusicVerHelper.getMusicVersion(mParams.bizScene));
            listParams.setUseCache(true);
            materialCenter.getMusicTypeList(listParams,
                    new IMusicTypeListListener() {
                        @Override
                        public void onSuccess(List<MusicCategoryBean> musicCategoryBeans) {
                            List<MusicCategoryBean> authorizations = new ArrayList<>();
                            for (MusicCategoryBean bean: musicCategoryBeans) {
                                // Keeps entries typed "category", and untyped entries only when
                                // both logo and name are non-empty; e.g. type null with name "" is
                                // dropped, and type "banner" is dropped.
                                if (TextUtils.equals(bean.type, "category")
                                        || (bean.type == null && !TextUtils.isEmpty(bean.logoUrl) && !TextUtils.isEmpty(bean.name))) {
                                    authorizations.add(bean);
                                }
                            }
                            // If filtering removes everything, setData receives an empty list and
                            // hides the view.
                            setData(authorizations);
                        }

                        @Override
                        public void onFail(String code, String message) {
                            Log.e("MusicCategoryListPresenter", "request category, " + code, null);
                            // The failure is only logged and the view hidden; nothing retries the
                            // request.
                            mCategoryView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    public void setData(List<MusicCategoryBean> musicTypeBeans) {
        // Null or empty input hides the view and leaves the adapter's earlier list in place.
        if (musicTypeBeans == null || musicTypeBeans.isEmpty()) {
            mCategoryView.setVisibility(View.GONE);
            return;
        }

        mMusicTypeAdapter.setDataList(musicTypeBeans);
        mCategoryView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return mCategoryView;
    }
}
