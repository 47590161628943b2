/*
 * RecyclerView adapter with a single view type whose rows bind their own data. A provider creates
 * each row view, which must also implement IItemViewBinder, and binding hands that view its
 * position and list item. Items can only be appended.
 */
package com.taobao.taopai.business.music.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 可复用适配器
 *
 * @see com.taobao.taopai.business.music.base.IItemViewBinder
 */
public final class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter{


    private IItemViewProvider mViewProvider;
    private ArrayList mDataList = new ArrayList();

    public CommonRecycleViewAdapter(IItemViewProvider provider) {
        mViewProvider = provider;
    }

    /**
     * Notifies only the appended range: with 10 items and 5 added, rows 10 to 14 are reported as
     * inserted.
     */
    public final void addDataList(List<T> object) {
        int size = mDataList.size();
        mDataList.addAll(object);
        notifyItemRangeInserted(size, object.size());
    }

    public final T getItem(int position) {
        // Positions past the end give null rather than throwing.
        if (position >= mDataList.size()) {
            return null;
        }
        return (T) mDataList.get(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder)holder).mViewBinder.bindData(position,this.mDataList.get(position));
        }
    }

    @Override
    public final int getItemCount() {
        return this.mDataList.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mViewProvider.getItemView(parent.getContext()));
    }

    private static final class ViewHolder extends RecyclerView.ViewHolder {
        IItemViewBinder mViewBinder;

        public ViewHolder(IItemViewBinder viewBinder) {
            // The binder is also the item view, so the provider's object must be a View or this
            // cast throws.
            super(((View) viewBinder));
            mViewBinder = viewBinder;
        }
    }
}
