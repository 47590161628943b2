/*
 * Shows device media in a four-column grid and keeps it in step with an AlbumCursorHelper loader.
 * onViewCreated builds the RecyclerView and AlbumMediaAdapter, then starts the loader, and each
 * load result comes back through onLoadFinished. That method tells the host listener and then
 * either swaps the adapter data or shows the empty-state text. The host must call
 * setAlbumDataListener before the view is created, because the listener is handed to the adapter
 * only once, during onViewCreated.
 */
package com.taobao.taopai2.album;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.loader.AlbumCursorHelper;
import com.taobao.taopai.business.image.album.loader.AlbumUtils;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.Collections;
import java.util.List;

public class AlbumGridFragment extends BaseGalleryGridFragment implements AlbumCursorHelper.LoaderCallback {
    private AlbumCursorHelper mLoaderHelper;
    private RecyclerView mRecyclerView;
    private AlbumMediaAdapter mMediaAdapter;
    private TextView mNoMediaView;
    private IAlbumDataListener mCallback;

    /**
     * return the fragment's layout id
     * @return layout id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_grid_fragment;
    }

    @Override
    public void onLoadFinished(List<MediaBean> mediaList) {
        // While the subclass flag is set, results are dropped before the host listener is told, so
        // onDataLoadFinish is skipped too.
        if (mIsNoNeedRefreshAlbum) {
            return;
        }
        if (mCallback != null) {
            mCallback.onDataLoadFinish();
        }
        if (mediaList.size() > 0) {
            if (mMediaAdapter == null) {
                return;
            }
            // 如果数据相同，就不需要重新刷新了
            if (mMediaAdapter.getAll() != null && mMediaAdapter.getAll().equals(mediaList)) {
                return;
            }
            // The adapter keeps this list object itself, so later changes by the loader to the
            // list are seen by the adapter.
            mMediaAdapter.replace(mediaList);
            mRecyclerView.scrollToPosition(0);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoMediaView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoMediaView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.grid);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mNoMediaView = view.findViewById(R.id.no_image_textview);

        mRecyclerView.setHasFixedSize(true);
        // Both the spacing and the four-span layout below decide cell size, and the adapter's
        // thumbnail size is worked out on its own, so change them together.
        int spacing = getResources().getDimensionPixelSize(R.dimen.taopai_media_gallery_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(spacing));
        OrangeUtil.getImageGalleryPreferFilePath();
        mMediaAdapter = new AlbumMediaAdapter(getActivity(), mRecyclerView, mTaopaiParams);
        mRecyclerView.setAdapter(mMediaAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        // Passes the value of mCallback as it is now, so a listener set after this point does not
        // reach the adapter.
        mMediaAdapter.setOnItemClickListener(mCallback);
        mLoaderHelper = new AlbumCursorHelper(getActivity(), this);
        mLoaderHelper.setMediaType(AlbumUtils.getMediaType(mTaopaiParams));
        mLoaderHelper.start(getArguments());
        // Leaves room under the grid for the partial-permission bubble: 66 dp is turned into
        // pixels with +0.5 rounding, e.g. density 2.75 gives 181.5 + 0.5 = 182 px.
        if (mPartPermissionView != null && mPartPermissionView.getVisibility() == View.VISIBLE){
            mRecyclerView.setClipToPadding(false);
            mRecyclerView.setPadding(0, 0, 0, (int) (66 * getContext().getResources().getDisplayMetrics().density + 0.5f));
        }
    }

    @Override
    public void setAlbumDataListener(IAlbumDataListener callback) {
        this.mCallback = callback;
    }

    @Override
    public void restart(Bundle args) {
        mLoaderHelper.restart(args, false);
    }

    @Override
    public void setSelectedListData(List<MediaBean> mediaBeanList) {
        if (mMediaAdapter != null) {
            mMediaAdapter.setChecked(mediaBeanList);
        }
    }

    @Override
    public List<MediaBean> getAllData() {
        if (mMediaAdapter == null) {
            return Collections.emptyList();
        }
        return mMediaAdapter.getAll();
    }

    @Override
    public List<MediaBean> getSelectedListData() {
        if (mMediaAdapter == null) {
            return Collections.emptyList();
        }
        return mMediaAdapter.getChecked();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoaderHelper != null) {
            mLoaderHelper.destroy();
        }
    }

    @Override
    public void refreshData() {
        if (mLoaderHelper != null) {
            mLoaderHelper.restart(getArguments(), true);
        }
    }
}
