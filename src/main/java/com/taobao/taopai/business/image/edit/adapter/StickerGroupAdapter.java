/*
 * Shows a list of paster groups as text tabs in a RecyclerView and tracks which one is selected. A
 * tap on a row's group_item layout goes through the view holder to setSelected. That method stores
 * the new index, rebinds every row so only that row's text is marked selected, then tells the
 * registered listener. replace swaps in a new list but leaves the stored selection index as it
 * was.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.PasterGroup;
import com.taobao.taopai.business.image.edit.fragment.BottomPasterFragment;

import java.util.ArrayList;
import java.util.List;

public final class StickerGroupAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 before replace is first called; replace keeps a reference
     * to the caller's list, so later changes to that list show on the next bind.
     */
    private List<PasterGroup> mStickerGroups = new ArrayList<PasterGroup>();
    private LayoutInflater mInflater;
    private OnGroupSelectedListener mOnGroupSelectedListener;
    /**
     * Starts at 0, so the first row shows as selected before any tap, and a later setSelected(0)
     * changes nothing and fires no callback.
     */
    private int mSelectedPosition = 0;

    public StickerGroupAdapter(Context c) {
        super();
        mInflater = LayoutInflater.from(c);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerGroupViewHolder stickerGroupViewHolder = (StickerGroupViewHolder) holder;
        PasterGroup group = mStickerGroups.get(position);
        stickerGroupViewHolder.mTextView.setText(group.getName());
        stickerGroupViewHolder.mTextView.setSelected(position == mSelectedPosition);
        // Only the last row hides its divider; with 4 groups, position 3 gets GONE and positions 0
        // to 2 get VISIBLE.
        stickerGroupViewHolder.mDivider.setVisibility(position == mStickerGroups.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.taopai_bottom_sticker_group_item, parent, false);
        return new StickerGroupViewHolder(itemView);
    }

    public void replace(List<PasterGroup> stickerGroups){
        mStickerGroups = stickerGroups;
        notifyDataSetChanged();
    }


    public void setSelected(int position){
        // Repeat taps on the already selected row stop here, with no rebind and no listener call.
        if(mSelectedPosition != position){
            mSelectedPosition = position;
            // A full rebind refreshes both the previously selected row and the new one.
            notifyDataSetChanged();

            if(mOnGroupSelectedListener != null){
                mOnGroupSelectedListener.onGroupSelected(position);
            }
        }
    }


    public final class StickerGroupViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private View mDivider;

        public StickerGroupViewHolder(View itemView) {
            super(itemView);

            mTextView = (TextView) itemView.findViewById(R.id.group_image);
            mDivider = itemView.findViewById(R.id.divider);

            LinearLayout selectBtn = (LinearLayout) itemView.findViewById(R.id.group_item);
            selectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are dropped while the row has no adapter position, for example while
                    // it is being removed or before pending data changes are laid out.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        setSelected(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mStickerGroups.size();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener){
        mOnGroupSelectedListener = listener;
    }

    public interface OnGroupSelectedListener{
        /**
         * Called after the adapter has already stored and redrawn the new selection.
         */
        void onGroupSelected(int position);
    }
}
