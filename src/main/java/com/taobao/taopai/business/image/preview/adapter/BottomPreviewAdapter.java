/*
 * RecyclerView adapter for a strip of small thumbnails of the chosen media. The list changes
 * through add, remove and replace, each followed by the matching notify call. setChecked marks one
 * position, which binding turns into the item's activated state. Item clicks go to an
 * AdapterView.OnItemClickListener with a null parent and the adapter position passed as both
 * position and id.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.ArrayList;
import java.util.List;

// 围观画廊底部已选图片列表适配器
public final class BottomPreviewAdapter
		extends
		RecyclerView.Adapter
{
	/**
	 * Thumbnail options limited to a 62dp square, matching the item size.
	 */
	private ImageOptions			mOptions;
	private List<MediaBean> mCheckedList = new ArrayList<>();
	private LayoutInflater			mInflater;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	// 当前选中元素的位置
	private int						mCheckedPostion = -1;

	public BottomPreviewAdapter( Context context ) {
		mInflater = LayoutInflater.from( context );
		int width = ScreenUtils.dpToPx( context , 62 );
		ImageOptions.Builder builder = new ImageOptions.Builder();
		builder.asThembnail();
		builder.setSizeLimit( width ,width );
		mOptions = new ImageOptions( builder );
	}

	public final void add(MediaBean m ) {
		mCheckedList.add( m );
		notifyItemInserted( mCheckedList.size() - 1 );
	}

	@Override
	public int getItemCount() {
		return com.taobao.taopai.util.Utils.isEmpty( mCheckedList ) ? 0 : mCheckedList.size();
	}

	@Override
	public void onBindViewHolder( RecyclerView.ViewHolder holder , int position ) {
		BottomViewHolder viewHolder = ( BottomViewHolder ) holder;
		MediaBean media = mCheckedList.get( position );
		// Video items show the bottom band and play button; image items hide both, which must be
		// reset on every bind because holders are recycled.
		if ( !media.isVideo() ) {
			viewHolder.mVideoBottomBg.setVisibility( View.GONE );
			viewHolder.mVideoPlayBtn.setVisibility( View.GONE );
		} else {
			viewHolder.mVideoBottomBg.setVisibility( View.VISIBLE );
			viewHolder.mVideoPlayBtn.setVisibility( View.VISIBLE );
		}
		Throwables.displayThumbnail( viewHolder.mImageView , media , mOptions );
		// The highlight depends on setChecked refreshing every item, so the old and new checked
		// items both rebind.
		viewHolder.itemView.setActivated( position == mCheckedPostion );
	 }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent , int viewType ) {
		View itemView = mInflater.inflate( R.layout.taopai_bottom_item , parent , false );
		BottomViewHolder holder = new BottomViewHolder( itemView );
		return holder;
	}

	public final void remove(MediaBean m ) {
		// The index is read before removal, because once the item is gone indexOf can no longer
		// find it.
		int i = mCheckedList.indexOf( m );
		mCheckedList.remove( m );
		notifyItemRemoved( i );
	}

	/**
	 * @param list 将合法的图片换成最新的列表
	 */
	public final void replace(List<MediaBean> list) {
		// The given list is stored by reference, so later changes the caller makes to it show up
		// here without a notify call.
		mCheckedList = list;
		notifyDataSetChanged();
	}

	/**
	 * @param position 更新当前选中的位置
	 */
	public final void setChecked( int position ) {
		// A full refresh is used because both the old and the new checked item need rebinding.
		mCheckedPostion = position;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	public final class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		final ImageView mImageView;
		View mVideoPlayBtn;
		View mVideoBottomBg;

		public BottomViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			mImageView = itemView.findViewById( R.id.bottom_image );
			mVideoPlayBtn = itemView.findViewById(R.id.tp_video_bottom_bg);
			mVideoBottomBg = itemView.findViewById(R.id.tp_video_play_button);
		}

		@Override
		public void onClick(View v) {
			if(null != mOnItemClickListener){
				// getAdapterPosition can be NO_POSITION (-1) if the item was removed before the
				// click was handled.
				mOnItemClickListener.onItemClick(null ,v ,getAdapterPosition() ,getAdapterPosition() );
			}
		}
	}
}
