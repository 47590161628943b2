package com.taobao.taopai.business.music.base;

import android.content.Context;

/**
 * Makes the item views of a CommonRecycleViewAdapter; each view is also its IItemViewBinder.
 */
public interface IItemViewProvider {

    IItemViewBinder getItemView(Context context);
}
