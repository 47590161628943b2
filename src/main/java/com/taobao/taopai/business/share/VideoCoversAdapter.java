/*
 * Lists video cover frames in a RecyclerView, one CoverData per position holding a frame time, an
 * optional bitmap and a selected flag. Bitmaps arrive through setBitmap without a refresh and
 * appear when scrolling settles to idle, which rebinds everything, or after a selection. Tapping
 * an item that shows a live bitmap makes it the only selected entry, and every bind of that entry
 * reports its bitmap and frame time to the OnCoverSelectedListener.
 */
package com.taobao.taopai.business.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;

import java.util.List;

public final class VideoCoversAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CoverData> mCoverDataList;
    private OnCoverSelectedListener mOnCoverSelectedListener;
    OnItemClickListener mOnItemClickListener;

    /**
     * mFrameTimeMs identifies a cover when compared with the entry cached in an ImageView tag;
     * coverBitmap stays null until setBitmap fills it.
     */
    public static final class CoverData {
        public Bitmap coverBitmap;
        final long mFrameTimeMs;
        boolean mSelected;

        public CoverData(long frameTimeMs, boolean selected) {
            this.mFrameTimeMs = frameTimeMs;
            this.mSelected = selected;
        }
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    public VideoCoversAdapter(RecyclerView recyclerView, List<CoverData> coverDataList) {
        this.mContext = recyclerView.getContext();
        this.mCoverDataList = coverDataList;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /*
                    RecyclerView的滑动状态：
                    SCROLL_STATE_IDLE = 0;
                    SCROLL_STATE_DRAGGING = 1;
                    SCROLL_STATE_SETTLING = 2;
                 */
                if (newState == 0) {
                    // Rebinding everything on idle is what puts bitmaps set during scrolling on
                    // screen.
                    VideoCoversAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position is its own view type, so a holder is only reused for the same position and
        // the CoverData in its ImageView tag stays tied to it.
        return i;

    }

    @Override
    public final int getItemCount() {
        return this.mCoverDataList == null ? 0 : this.mCoverDataList.size();
    }


    /**
     * {@link VideoCoversAdapter#setBitmap(int, Bitmap)}
     * {@link VideoCoversAdapter#selectCover(int)}
     * @param viewHolder viewHolder
     * @param i              position
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final CoverImageViewHolder coverImageViewHolder = (CoverImageViewHolder)viewHolder;
        Log.e("VideoCover", "[onBindViewHolder]position: "+ i, null);

        // coverData 是VideoCoversAdapter 自己的
        final CoverData coverData = this.mCoverDataList.get(i);
        // 缓存起来的coverData
        final CoverData coverData2 = (CoverData) coverImageViewHolder.mImageView.getTag();
        // The tag is set only the first time a bitmap is shown; with no bitmap ready nothing is
        // drawn and the tag stays null, so a later bind tries again.
        if (coverData2 == null && coverData.coverBitmap != null) {
            Log.e("VideoCover", "[onBindViewHolder] ImageView has not been set before", null);
            coverImageViewHolder.mImageView.setImageBitmap(coverData.coverBitmap);
            coverImageViewHolder.mImageView.setTag(coverData);
        } else if (coverData2 != null && coverData2.mFrameTimeMs != coverData.mFrameTimeMs) {
            Log.e("VideoCover", "[onBindViewHolder] ImageView has been set before, but not the same frame timestamp.", null);
            coverImageViewHolder.mImageView.setImageBitmap(coverData.coverBitmap);
        }
        coverImageViewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read at click time rather than captured from i, so it reflects the current
                // layout.
                final int layoutPosition = coverImageViewHolder.getLayoutPosition();
                // Fires before the bitmap check, so taps on covers that cannot yet be selected are
                // reported too.
                if (VideoCoversAdapter.this.mOnItemClickListener != null) {
                    VideoCoversAdapter.this.mOnItemClickListener.onItemClick();
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) coverImageViewHolder.mImageView.getDrawable();
                if (bitmapDrawable == null || bitmapDrawable.getBitmap() == null || bitmapDrawable.getBitmap().isRecycled()) {
                    return;
                }
                VideoCoversAdapter.this.selectCover(layoutPosition);
            }
        });
        coverImageViewHolder.setSelected(coverData.mSelected);
        // Runs on every bind of the selected entry, so each notifyDataSetChanged reports the
        // selection again; skipped while the image has no live bitmap.
        if (this.mOnCoverSelectedListener != null && coverData.mSelected) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)coverImageViewHolder.mImageView.getDrawable();

            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null
                    && !bitmapDrawable.getBitmap().isRecycled()
                    && bitmapDrawable.getBitmap() != null
                    && !bitmapDrawable.getBitmap().isRecycled()) {
                this.mOnCoverSelectedListener.onCoverSelect(bitmapDrawable.getBitmap(), coverData.mFrameTimeMs);
            }
        }
    }

    //item 点击
    public final void selectCover(int n) {
        // At most one entry stays selected. n at or past the size changes nothing; a negative n
        // passes the check but matches no index, so n = -1 on three items leaves all three
        // unselected.
        if (this.mCoverDataList != null && this.mCoverDataList.size() > n) {
            for (int i = 0; i < this.mCoverDataList.size(); ++i) {
                CoverData coverData = mCoverDataList.get(i);
                if (i == n) {
                    coverData.mSelected = true;
                } else {
                    coverData.mSelected = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    public interface OnCoverSelectedListener {
        void onCoverSelect(Bitmap bitmap, long frameTimeMs);
    }

    public final void setBitmap(int n, Bitmap bitmap) {
        // Only stores the bitmap without notifying; it shows on a later bind such as the
        // idle-scroll refresh.
        if (n < 0 || n >= this.mCoverDataList.size()) {
            return;
        }
        this.mCoverDataList.get(n).coverBitmap = bitmap;
    }

    public final void setOnCoverSelectedListener(OnCoverSelectedListener onCoverSelectedListener) {
        this.mOnCoverSelectedListener = onCoverSelectedListener;
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CoverImageViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.taopai_listitem_video_cover, viewGroup, false));
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public final void setCoverDataList(List<CoverData> list) {
        // No notify is sent here, so the new list shows on the next rebind.
        this.mCoverDataList = list;
    }

    public static final class CoverImageViewHolder extends RecyclerView.ViewHolder {
        private View mSelectedIndicator;
        ImageView mImageView;

       CoverImageViewHolder(View view) {
            super(view);
            this.mSelectedIndicator = view.findViewById(R.id.fl_taopai_share_covers_current_cover_container);
            this.mImageView = (ImageView)view.findViewById(R.id.img_taopai_share_covers_current_cover);
        }

        public final void setSelected(boolean selected) {
            this.mSelectedIndicator.setSelected(selected);
            this.mImageView.setSelected(selected);
        }
    }
}
