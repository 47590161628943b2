/*
 * Owns the song-list section, which is a titled, horizontally scrolling row of category tiles. The
 * constructor builds the adapter, whose item views call back into this presenter on tap, and then
 * the MusicSongListView, which reports item exposure back here. A tap routes to the sub-music page
 * with the bean and the entry params and logs a click stat. An exposure logs a stat for that
 * position. setData feeds the adapter and shows or hides the whole section.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.bizrouter.grap.TPControllerGraph;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.base.CommonRecycleViewAdapter;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.stat.MusicStatHelper;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public final class MusicSongListPresenter extends BasePresenter implements ISongListItemClickListener,
    ExposureDetectRecyclerView.OnItemExposureListener{

    private MusicSongListView mSongListView;
    
    private TaopaiParams mParams;
    
    private CommonRecycleViewAdapter<MusicCategoryBean> mMusicListAdapter;

    public MusicSongListPresenter(Context context, TaopaiParams params) {
        super(context);
        mParams = params;

        // The item factory gives every new tile this presenter as its click listener; the adapter
        // must exist before the view is built, because the view's constructor attaches it.
        mMusicListAdapter = new CommonRecycleViewAdapter<MusicCategoryBean>((itemContext)-> new MusicSongItemView(itemContext, this));
        mSongListView = new MusicSongListView(context, mMusicListAdapter, this);
    }

    public final void onItemClick(int position, MusicCategoryBean bean) {
        // The category bean and the entry params travel to the next page under these two keys, and
        // the serialized objects must be Serializable.
        Bundle data = new Bundle();
        data.putSerializable("tp_music_category", bean);
        data.putSerializable("taopai_enter_param", mParams);
        // Context is cast to Activity to look up the route controller, so the presenter must be
        // built with an Activity context.
        TPControllerGraph graph = (TPControllerGraph)TPControllerInstance.getInstance((Activity)mContext);
        graph.nextTo("http://h5.m.taobao.com/taopai/select_sub_music.html", data,
            5, "musicCategory");

        MusicStat.musicTypeClick("Page_VideoMusic", position, mParams,
            "Playlist_Selected", bean);
    }

    @Override
    public void onItemVisible(int item) {
        // Ignores positions outside the adapter's range, such as -1 or an index reported before
        // the data arrives.
        if(item < 0 || item >= mMusicListAdapter.getItemCount()) {
            return;
        }
        MusicCategoryBean bean = mMusicListAdapter.getItem(item);
        MusicStat.musicSongListExposure(item, MusicStatHelper.getCategoryExtra(bean), mParams);
    }

    @Override
    public View getView() {
        return mSongListView;
    }

    /**
     * A null or empty list hides the section and leaves the adapter's contents as they were; a
     * non-empty list is passed to addDataList and the section is shown.
     */
    public void setData(List<MusicCategoryBean> categoryBeanList) {
        if(categoryBeanList != null && !categoryBeanList.isEmpty()) {
            mSongListView.setVisibility(View.VISIBLE);
            mMusicListAdapter.addDataList(categoryBeanList);
        } else {
            mSongListView.setVisibility(View.GONE);
        }
    }
}
