/*
 * Pages a list of sticker groups. Each page is a newly inflated four-column grid whose
 * StickerAdapter shows one group's pasters. A tap on a cell becomes the Paster it shows and goes
 * to a single click listener shared by all pages. Pages are built in instantiateItem and only
 * detached in destroyItem, so every visit to a page inflates a new grid.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.view.GridItemDecoration;

import java.util.List;

public final class PasterPagerAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * One page per group, in list order.
     */
    private List<PasterGroup> mData;

    public PasterPagerAdapter(Context context, List<PasterGroup> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page root is used as its own key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PasterGroup pasterGroup = mData.get(position);
        View pagerItemView = LayoutInflater.from(mContext).inflate(R.layout.taopai_paster_grid, container, false);
        RecyclerView recyclerView = pagerItemView.findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // Four cells per row, with horizontal and vertical gaps taken from dimension resources.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        Resources res = mContext.getResources();
        recyclerView.addItemDecoration(
                new GridItemDecoration(
                        res.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_horizontal_spacing),
                        res.getDimensionPixelSize(R.dimen.taopai_pissarro_paster_grid_vertical_spacing)));

        // Each page gets its own StickerAdapter, which works directly on the group's list.
        final StickerAdapter adapter = new StickerAdapter(mContext, pasterGroup.getList());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position is the cell index, not the page index. It comes from
                // getAdapterPosition, which is NO_POSITION (-1) while the holder is not bound, and
                // such taps are dropped instead of reading index -1.
                if (mOnPasterClickListener != null && position != RecyclerView.NO_POSITION) {
                    Paster paster = adapter.getItem(position);
                    mOnPasterClickListener.onPasterClick(paster);
                }
            }
        });

        container.addView(pagerItemView);
        return pagerItemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnPasterClickListener {
        void onPasterClick(Paster paster);
    }

    /**
     * Read at click time, so it can be set after pages are built; taps are ignored while it is
     * null.
     */
    private OnPasterClickListener mOnPasterClickListener;

    public void setOnPasterClickListener(OnPasterClickListener onPasterClickListener) {
        this.mOnPasterClickListener = onPasterClickListener;
    }
}
