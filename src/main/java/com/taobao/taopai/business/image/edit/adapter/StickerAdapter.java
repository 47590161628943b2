/*
 * Binds a list of pasters to a RecyclerView, one image cell per paster, with each image loaded
 * from its URL through ImageSupport. A tap on a cell's image goes to an
 * AdapterView.OnItemClickListener with a null parent and the holder's adapter position as both
 * position and id. A caller can then resolve the tapped Paster with getItem.
 */
package com.taobao.taopai.business.image.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.embed.ImageSupport;

import java.util.ArrayList;
import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty for the context-only constructor. The other constructor replaces it with the
     * caller's list, so getItemCount and getItem follow that list.
     */
    private List<Paster> mStickers = new ArrayList<>();

    public StickerAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public StickerAdapter(Context context, List<Paster> data) {
        mInflater = LayoutInflater.from(context);
        mStickers = data;
    }

    public Paster getItem(int position) {
        return mStickers.get(position);
    }

    @Override
    public int getItemCount() {
        return mStickers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.taopai_bottom_sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only StickerViewHolder instances,
        // whatever the viewType.
        StickerViewHolder viewHolder = (StickerViewHolder) holder;
        Paster entity = mStickers.get(position);
        ImageSupport.setImageUrl(viewHolder.mImageView, entity.getImgUrl(), null);
    }

    /**
     * An inner class, not a static one, so the click handler can read the adapter's current
     * listener.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {

        ImageView mImageView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.sticker_imageView);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickView) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition can be NO_POSITION when the holder is unbound or its
                        // position is still pending, so receivers must check for it before
                        // indexing.
                        mOnItemClickListener.onItemClick(null, clickView, getAdapterPosition(), getAdapterPosition());
                    }
                }
            });
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
