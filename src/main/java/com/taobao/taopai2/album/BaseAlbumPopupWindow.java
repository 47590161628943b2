/*
 * Abstract contract for a popup that picks a media folder, with T as the type of the selected
 * bucket returned by getSelectBucket.
 */
package com.taobao.taopai2.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 目录选择弹窗的能力
 */
public abstract class BaseAlbumPopupWindow<T> {
    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);
    public abstract void setOnItemClickListener(AdapterView.OnItemClickListener listener);
    public abstract void showAsDropDown(View anchor);
    public abstract void dismiss();
    public abstract T getSelectBucket();
    public abstract void setHeight(int height);
}
