/*
 * Wraps a RecyclerView and its BottomSelectListAdapter for the strip of selected media. initView
 * must run first: it creates the adapter and installs the click listener. Until then
 * setCheckedList does nothing, and setVisibility needs the RecyclerView that initView stores.
 */
package com.taobao.taopai.business.image.album.view;

import android.content.Context;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public final class BottomSelectView {

    private RecyclerView mRecyclerView;
    private BottomSelectListAdapter mAdapter;

    public void initView(Context context, RecyclerView recyclerView,
            BottomSelectListAdapter.BottomSelectClickListener clickListener){
        mRecyclerView = recyclerView;
        // A fixed size lets RecyclerView skip relaying out the view itself when items change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator( new DefaultItemAnimator());
        mAdapter = new BottomSelectListAdapter(context);
        mRecyclerView.setAdapter( mAdapter);
        mAdapter.setOnItemClickListener(clickListener);
    }

    public void setVisibility(int visibility) {
        mRecyclerView.setVisibility( visibility);
    }

    public void setCheckedList(List<MediaBean> checkedList) {
        // Data that arrives before initView is dropped.
        if( mAdapter != null){
            mAdapter.setData( checkedList);
        }
    }
}
