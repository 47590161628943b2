/*
 * ViewPager adapter that builds a new zoomable PhotoView for each page, sized to match its parent
 * and fit-centred, and loads the media into it with placeholder options. Views are not reused:
 * destroyItem only removes them. getItemPosition returns POSITION_NONE, so every
 * notifyDataSetChanged rebuilds all pages.
 */
package com.taobao.taopai.business.image.preview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.business.image.preview.view.PhotoView;
import com.taobao.taopai.business.image.preview.view.PhotoViewAttacher;
import com.taobao.taopai.util.Throwables;
import com.taobao.taopai2.album.bean.MediaBean;

import java.util.List;

public final class ImagePreviewAdapter
		extends
		PagerAdapter
{

	private Context			mContext;

	/**
	 * Held by reference; getCount reads its current size, so callers must notify after changing
	 * it.
	 */
	private List<MediaBean> mImages;

	private PhotoViewAttacher.OnViewTapListener mOnViewTapListener;

	private ImageOptions	mOptions;

	public ImagePreviewAdapter( Context context , List<MediaBean> list ) {
		ImageOptions.Builder builder = new ImageOptions.Builder();
		builder.placeholder();
		mOptions = new ImageOptions( builder );
		mContext = context;
		mImages = list;
	}

	@Override
	public void destroyItem( ViewGroup container , int position , Object object ) {
		container.removeView( ( View ) object );
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public int getItemPosition( Object object ) {
		// POSITION_NONE makes ViewPager treat every page as gone on notifyDataSetChanged, so a
		// changed item at an unchanged position is still redrawn.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem( ViewGroup container , int position ) {
		PhotoView view = new PhotoView( mContext );
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT );
		view.setLayoutParams( params );
		view.setScaleType( ImageView.ScaleType.FIT_CENTER );
		container.addView( view );
		Throwables.display( view , mImages.get( position ) , mOptions );
		// The listener is read when a page is created, so pages built before setOnViewTapListener
		// get it only once they are rebuilt.
		if ( mOnViewTapListener != null ) {
			view.setOnViewTapListener( mOnViewTapListener );
		}
		return view;
	}

	@Override
	public boolean isViewFromObject( View arg0 , Object arg1 ) {
		// The page key returned by instantiateItem is the view itself.
		return arg0 == arg1;
	}

	public void setOnViewTapListener( PhotoViewAttacher.OnViewTapListener listener ) {
		mOnViewTapListener = listener;
	}
}
