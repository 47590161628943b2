/*
 * Feeds the image pager one page per PageItem, reusing the view each item inflated when it was
 * built instead of creating one, filling its image_view from the item's image when the page is
 * created and detaching it when the page is destroyed.
 */
package com.taobao.taopai.business.degrade.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

public final class DegradeImageEditAdapter extends PagerAdapter {
  private List<DegradeImageEditFragment.PageItem> mData;

  /**
   * The list is kept by reference, so getCount reflects the list as it stands when the pager asks.
   */
  public DegradeImageEditAdapter(List data) {
    this.mData = data;
  }

  @NonNull
  @Override
  public final Object instantiateItem(@NonNull ViewGroup container, int position) {
    DegradeImageEditFragment.PageItem item = mData.get(position);
    View convertView = item.itemView;
    ImageView image = convertView.findViewById(R.id.image_view);
    ImageSupport.setImageUrl(image, item.data.getRegularPath(), null);
    container.addView(convertView);
    return convertView;
  }

  @Override
  public final void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);
  }

  @Override
  public final int getCount() {
    // A null list yields zero pages.
    return mData != null ? mData.size() : 0;
  }

  @Override
  public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // The key returned by instantiateItem is the page view itself, so identity comparison is
    // enough.
    return view == object;
  }
}
