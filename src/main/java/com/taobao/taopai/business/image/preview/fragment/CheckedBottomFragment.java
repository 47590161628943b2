/*
 * Shows the currently selected images as a horizontal list under the preview and reports which one
 * the user taps. The adapter is created on attach, and the list and highlighted position can be
 * set before the view exists: they are stored in fields and applied in onViewCreated, while later
 * calls go straight to the adapter. A tap is resolved against the list given to setCheckedList and
 * passed to the registered listener, which the host uses to move its pager.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.fragment.BaseFragment;
import com.taobao.taopai.business.image.preview.adapter.BottomPreviewAdapter;
import com.taobao.taopai.business.image.preview.adapter.LinearItemDecoration;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

/**
 * 当前选中的所有图片
 */
public class CheckedBottomFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private BottomPreviewAdapter mAdapter;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Index of the highlighted item, -1 until setCheckedPosition is called; kept so a value set
     * before the view exists is applied in onViewCreated.
     */
    private int mCheckedPos = -1;

    /**
     * 当前选中的图片列表
     */
    private List<MediaBean> mCheckedImages;

    /**
     * Changes only the adapter's data; before onAttach there is no adapter and the item is
     * dropped.
     */
    public final void addItem(MediaBean item) {
        if (mAdapter != null) {
            mAdapter.add(item);
        }
    }

    public final void notifyDataSetChanged() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Created at attach time so setters called between attach and view creation already reach
        // an adapter.
        mAdapter = new BottomPreviewAdapter(getActivity());
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        mRecyclerView = view.findViewById(R.id.list);
        mRecyclerView.setHasFixedSize(true);
        LinearItemDecoration itemDecoration = new LinearItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_horizontal_spacing),
                getResources().getDimensionPixelSize(R.dimen.taopai_pissarro_vertical_spacing)
        );
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // Applies the list and highlight stored by setters that may have run before the view was
        // created.
        mAdapter.replace(mCheckedImages);
        mAdapter.setChecked(mCheckedPos);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are checked against the list from setCheckedList, so a tap outside its
                // range reports nothing.
                if (mOnCheckedChangeListener != null && position >= 0 && position < mCheckedImages.size()) {
                    mOnCheckedChangeListener.onCheckedChange(mCheckedImages.get(position));
                }
            }
        });
    }

    public final void removeItem(MediaBean item) {
        if (mAdapter != null) mAdapter.remove(item);
    }

    /**
     * The list is kept for resolving taps and also pushed to the adapter when one exists.
     */
    public final void setCheckedList(List<MediaBean> list) {
        mCheckedImages = list;
        if (mAdapter != null) mAdapter.replace(list);
    }

    /**
     * Besides highlighting the item, scrolls the list so it is visible; before the view exists
     * only the field and adapter are updated.
     */
    public final void setCheckedPosition(int position) {
        mCheckedPos = position;
        if (mAdapter != null) {
            mAdapter.setChecked(position);
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.taopai_album_preview_bottom;
    }

    public final void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(MediaBean mediaBean);
    }
}
