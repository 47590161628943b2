/*
 * Grid of local images that loads album contents through AlbumCursorHelper and shows them in a
 * RecyclerView via MediaImageAdapter. The helper is created and started in onViewCreated with the
 * fragment arguments. After that, restart switches albums and refreshData reloads, and each result
 * comes back through onLoadFinished. The adapter holds both the items and the checked set, and it
 * delivers item events to the listener given through setAlbumDataListener.
 */
package com.taobao.taopai.business.image.album.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.album.adapter.MediaImageAdapter;
import com.taobao.taopai.business.image.album.loader.AlbumCursorHelper;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai2.album.BaseGalleryGridFragment;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageGridFragment extends BaseGalleryGridFragment implements AlbumCursorHelper.LoaderCallback {

    private AlbumCursorHelper mAlbumCursorHelper;

    private MediaImageAdapter mMediaImageAdapter;

    private IAlbumDataListener mOnItemClickListener;

    private RecyclerView mRecyclerView;

    private TextView mNoImageView;

    @Override
    public List<MediaBean> getAllData() {
        return mMediaImageAdapter.getAll();
    }

    public MediaBean getItem(int position) {
        return mMediaImageAdapter.getItem(position);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_grid_fragment;
    }

    @Override
    public List<MediaBean> getSelectedListData() {
        // Returns a copy, so callers can add to or reorder the list without changing the adapter's
        // checked set.
        return new ArrayList<>(mMediaImageAdapter.getChecked());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the loader helper created in onViewCreated.
        mAlbumCursorHelper.destroy();
    }

    /**
     * A non-empty result that holds the grid's items (by id, in order) is ignored, leaving the grid
     * as it is. Otherwise items are sorted newest first, only MediaImage entries are kept, and an
     * empty result shows the no-image text.
     */
    @Override
    public void onLoadFinished(final List<MediaBean> data) {
        if (data.size() > 0) {
            if (data.equals(mMediaImageAdapter.getAll())) {
                return;
            }
            // newest first
            Collections.sort(data, new Comparator<MediaBean>() {
                @Override
                public int compare(MediaBean o1, MediaBean o2) {
                    // The arguments are swapped to give descending order: with o1 at time 200 and
                    // o2 at time 100, Long.compare(100, 200) is negative, so the newer o1 comes
                    // first.
                    return Long.compare(o2.getLastModifiedTime(), o1.getLastModifiedTime());
                }
            });

            // Filtering happens after sorting, so the images that are kept stay newest first. If
            // no entry is a MediaImage, the adapter gets an empty list while the grid stays
            // visible.
            ArrayList t = new ArrayList();
            for (MediaBean item: data) {
                if (item instanceof MediaImage) {
                    t.add(item);
                }
            }
            mMediaImageAdapter.replace(t);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoImageView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset() {
    }

    public void replaceWithDiff(List<MediaBean> diffs) {
        mMediaImageAdapter.replaceWithDiff(diffs);
    }

    @Override
    protected void refreshData() {
        // The helper exists only after onViewCreated, so earlier calls are ignored. This reloads
        // with the fragment's own arguments and passes true, whereas restart passes the given
        // album bundle with false.
        if (mAlbumCursorHelper != null) {
            mAlbumCursorHelper.restart(getArguments(), true);
        }
    }

    @Override
    public void restart(Bundle args) {
        mAlbumCursorHelper.restart(args, false);
    }

    @Override
    public void setAlbumDataListener(IAlbumDataListener l) {
        mOnItemClickListener = l;
    }

    public void setChecked(List<MediaBean> list) {
        // Same effect as setSelectedListData.
        mMediaImageAdapter.setChecked(list);
    }

    @Override
    public void setSelectedListData(List<MediaBean> list) {
        mMediaImageAdapter.setChecked(list);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.grid);
        mNoImageView = view.findViewById(R.id.no_image_textview);
        mRecyclerView.setHasFixedSize(true);

        int spacing = getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_grid_spacing);
        mRecyclerView.addItemDecoration(new GridItemDecoration(spacing));

        OrangeUtil.getImageGalleryPreferFilePath();

        mMediaImageAdapter = new MediaImageAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mMediaImageAdapter);
        // Copies whichever listener has been set by this point; a later setAlbumDataListener call
        // does not reach the adapter.
        mMediaImageAdapter.setOnItemClickListener(mOnItemClickListener);

        // Started only after the adapter is attached, because onLoadFinished writes into it.
        mAlbumCursorHelper = new AlbumCursorHelper(getActivity(), this);
        mAlbumCursorHelper.start(getArguments());

        // keep the last rows clear of the partial-permission bar (66dp)
        if (mPartPermissionView != null && mPartPermissionView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setClipToPadding(false);
            // Example: at density 3.0, 3.0 × 66 + 0.5 = 198.5, which the cast truncates to 198 px;
            // adding 0.5 rounds to the nearest pixel.
            float px = getContext().getResources().getDisplayMetrics().density * 66 + 0.5f;
            mRecyclerView.setPadding(0, 0, 0, (int) px);
        }
    }

    public void scrollToTargetPos(int targetPos) {
        // Positions outside the adapter's range are ignored rather than passed to the
        // RecyclerView.
        if (targetPos >= 0 && targetPos < mMediaImageAdapter.getItemCount()) {
            mRecyclerView.scrollToPosition(targetPos);
        }
    }
}
