/*
 * Tells DiffUtil how two MediaBean lists differ. Rows match when their ids are equal, and a
 * matched row counts as unchanged only when both sides have the same non-empty path. A list that
 * Utils.isEmpty reports as empty is treated as having no rows.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.taobao.taopai.util.Utils;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public final class MediaImageDiffCallback<T extends MediaBean> extends DiffUtil.Callback {

    private List<T> mNewList;
    private List<T> mOldList;

    public MediaImageDiffCallback(List<T> newList, List<T> oldList) {
        mNewList = newList;
        mOldList = oldList;
    }

    @Override
    public int getOldListSize() {
        return Utils.isEmpty(mOldList) ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return Utils.isEmpty(mNewList) ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T newItem = mNewList.get(newItemPosition);
        T oldItem = mOldList.get(oldItemPosition);
        // Ids are compared with ==, and items are not null-checked here, unlike in
        // areContentsTheSame.
        return newItem.getId() == oldItem.getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        T newItem = mNewList.get(newItemPosition);
        T oldItem = mOldList.get(oldItemPosition);
        if (newItem == null || oldItem == null) {
            return false;
        }
        String newItemPath = newItem.getPath();
        String oldItemPath = oldItem.getPath();

        // A missing path on either side reports a change, so that row is rebound.
        if (TextUtils.isEmpty(newItemPath) || TextUtils.isEmpty(oldItemPath)) {
            return false;
        }
        return newItemPath.equals(oldItemPath);
    }
}
