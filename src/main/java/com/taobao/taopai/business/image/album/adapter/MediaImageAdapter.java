/*
 * Backs a grid of media thumbnails in a RecyclerView and tracks which items the user has checked.
 * Each checked item's CheckableView shows its 1-based order of selection. The item list mData and
 * the checked list mCheckedMediaImages are shared between binding, the click handlers and
 * refreshCheckNumber, and a checked item's number is its index in the checked list plus one.
 * Clicks on a thumbnail or its check box go to an IAlbumDataListener along with fresh copies of
 * the lists. replaceWithDiff computes a DiffUtil result on a pool thread and applies it on the UI
 * thread.
 */
package com.taobao.taopai.business.image.album.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.album.TpAlbumImageLoader;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.external.Config;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai2.album.IAlbumDataListener;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

public final class MediaImageAdapter extends RecyclerView.Adapter {
    /**
     * Current items in display order; replace and replaceWithDiff swap the whole list, and nothing
     * here adds to or removes from it in place.
     */
    List<MediaBean> mData = new ArrayList<>();
    /**
     * Used to find visible view holders and the layout manager, which refreshCheckNumber casts to
     * GridLayoutManager.
     */
    RecyclerView mRecyclerView;
    /**
     * Checked items in the order they were picked. setChecked stores the caller's list itself, so
     * later picks and unpicks made here change that same list.
     */
    private List<MediaBean> mCheckedMediaImages = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private ImageOptions mOptions;
    private IAlbumDataListener mOnItemClickListener;
    private Config mConfig;

    public MediaImageAdapter(Context context, RecyclerView recyclerView) {
        mConfig = Pissarro.instance().getConfig();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mRecyclerView = recyclerView;

        // One square target size from TpAlbumImageLoader is applied to every thumbnail this
        // adapter binds.
        int wh = TpAlbumImageLoader.getMediaCoverMaxWidthHeight(mContext);

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.asThembnail();
        builder.override(wh, wh);
        mOptions = new ImageOptions(builder);
    }

    /**
     * Renumbers only on-screen holders after the checked list changes, since off-screen ones get
     * their numbers when next bound. Example: with A, B, C checked and B removed, C's index drops
     * from 2 to 1, so it now shows 2.
     */
    private void refreshCheckNumber() {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        int start = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Both finders return -1 when nothing is laid out, and then there is nothing to refresh.
        if (start != -1 && last != -1) {
            for (int i = start; i <= last; i++) {
                MediaImageViewHolder viewHolder = (MediaImageViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    MediaBean image = this.mData.get(i);
                    if (this.mCheckedMediaImages.contains(image)) {
                        viewHolder.mCheckableView.setNumber(this.mCheckedMediaImages.indexOf(image) + 1);
                    } else {
                        viewHolder.mCheckableView.setChecked(false);
                    }
                } else {
                    // A visible position with no holder ends the whole refresh, not just that
                    // position.
                    return;
                }
            }
        }
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaImageViewHolder viewHolder = (MediaImageViewHolder) holder;

        MediaBean image = this.mData.get(position);
        Throwables.displayThumbnail(
                viewHolder.mImageView,
                image,
                mOptions);
        // Holders are recycled, so an unchecked item must have its check cleared explicitly;
        // indexOf relies on MediaBean equality, and an item picked third shows 3.
        if (this.mCheckedMediaImages.contains(image)) {
            viewHolder.mCheckableView.setNumber(this.mCheckedMediaImages.indexOf(image) + 1);
        } else {
            viewHolder.mCheckableView.setChecked(false);
        }
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = this.mInflater.inflate(R.layout.taopai_image_gallery_item, parent, false);
        MediaImageViewHolder viewHolder = new MediaImageViewHolder(view);
        // In single-pick mode the check box is hidden, so only thumbnail clicks reach the
        // listener.
        if (!mConfig.isMultiple()) {
            viewHolder.mCheckableView.setVisibility(View.GONE);
        }
        return viewHolder;
    }

    /**
     * Full reset without item animations; the checked list is kept, so checked items still present
     * show their numbers again when bound.
     */
    public void replace(List<MediaBean> images) {
        this.mData = images;
        this.notifyDataSetChanged();
    }

    /**
     * Only visible holders are redrawn here; no notify call is made.
     */
    public void setChecked(List<MediaBean> images) {
        this.mCheckedMediaImages = images;
        this.refreshCheckNumber();
    }

    public List<MediaBean> getAll() {
        return this.mData;
    }

    public List<MediaBean> getChecked() {
        return this.mCheckedMediaImages;
    }

    public MediaBean getItem(int position) {
        return this.mData.get(position);
    }

    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * mData is read on the pool thread as the old list, and it is assigned newImages only in the
     * UI-thread task, right after the updates are dispatched.
     */
    public void replaceWithDiff(final List<MediaBean> newImages) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // New list first, then old, matching MediaImageDiffCallback's constructor order.
                MediaImageDiffCallback diffCallback = new MediaImageDiffCallback(newImages, MediaImageAdapter.this.mData);
                final DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);

                final boolean scrollTop = false;
                UIPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        result.dispatchUpdatesTo(MediaImageAdapter.this);
                        MediaImageAdapter.this.mData = newImages;
                        if (scrollTop) {
                            MediaImageAdapter.this.mRecyclerView.scrollToPosition(0);
                        }
                    }
                });
            }
        });
    }

    public void setOnItemClickListener(IAlbumDataListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public final class MediaImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImageView;
        public CheckableView mCheckableView;

        public MediaImageViewHolder(View itemView) {
            super(itemView);

            this.mImageView = (ImageView) itemView.findViewById(R.id.media_image);
            this.mCheckableView = (CheckableView) itemView.findViewById(R.id.media_check);

            this.mCheckableView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Example: with a limit of 9 and 9 items checked, tapping an unchecked box
                    // shows the limit dialog and changes nothing, while unchecking is still
                    // allowed.
                    int addMaxCount = mConfig.getMaxSelectCount();
                    List<MediaBean> checkedMediaImages = MediaImageAdapter.this.mCheckedMediaImages;

                    int position;
                    if (!mCheckableView.isChecked() && checkedMediaImages.size() >= addMaxCount) {


                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(String.format(mContext.getString(R.string.taopai_pissarro_maximum_pic), addMaxCount));
                        builder.setPositiveButton(mContext.getString(R.string.taopai_pissarro_permission_dialog_ok), null);
                        builder.show();
                    } else if ((position = getAdapterPosition()) >= 0) {
                        MediaBean isChecked = MediaImageAdapter.this.mData.get(position);
                        if (!mCheckableView.isChecked()) {
                            MediaImageAdapter.this.mCheckedMediaImages.add(isChecked);
                            // The item is appended to the checked list, so its number equals the
                            // new size of that list.
                            mCheckableView.setNumber(MediaImageAdapter.this.mCheckedMediaImages.indexOf(isChecked) + 1);
                            if (MediaImageAdapter.this.mOnItemClickListener != null) {
                                // The listener gets a copy of the checked list, so changing it
                                // does not touch adapter state.
                                MediaImageAdapter.this.mOnItemClickListener.onItemPicked(new ArrayList<>(MediaImageAdapter.this.mCheckedMediaImages), isChecked);
                            }
                        } else {
                            MediaImageAdapter.this.mCheckedMediaImages.remove(isChecked);
                            // Later picks shift down by one, so visible numbers must be redrawn;
                            // this pass also clears the tapped box.
                            MediaImageAdapter.this.refreshCheckNumber();
                            if (MediaImageAdapter.this.mOnItemClickListener != null) {
                                MediaImageAdapter.this.mOnItemClickListener.onItemUnPick(new ArrayList<>(MediaImageAdapter.this.mCheckedMediaImages), isChecked);
                            }
                        }
                    }
                }
            });
            this.mImageView.setTag(this);
            this.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = MediaImageViewHolder.this.getAdapterPosition();
                    if (MediaImageAdapter.this.mOnItemClickListener != null && position >= 0) {
                        // Passes a copy of all items together with the clicked position within
                        // that copy.
                        MediaImageAdapter.this.mOnItemClickListener.onItemClick(new ArrayList<>(MediaImageAdapter.this.mData), position);
                    }
                }
            });
        }
    }
}
