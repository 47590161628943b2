/*
 * Adds horizontal spacing to RecyclerView items: a 14dp outer margin on the outside of the first
 * and last items, and 5dp on every inner side, so neighbouring items end up 10dp apart.
 */
package com.taobao.taopai.business.filter

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.taobao.taopai.business.util.ScreenUtils

class FilterItemDecoration(context: Context?) :RecyclerView.ItemDecoration() {

    private val mContext:Context
    private val mMetrics1:Int
    private val mMetrics2:Int

    init {
        // A null context throws NullPointerException here.
        mContext = context!!
        mMetrics1 = (ScreenUtils.dpToPx(mContext, 5f))
        mMetrics2 = (ScreenUtils.dpToPx(mContext, 14f))
    }

    /**
     * With 3 items, item 0 gets left 14dp and right 5dp, item 1 gets 5dp on both sides, and item 2
     * gets 5dp left and 14dp right. A single item gets 14dp on both sides.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if(parent.getChildAdapterPosition(view)==0){
            outRect.left = mMetrics2
        }else{
            outRect.left = mMetrics1
        }
        if(parent.getAdapter()!!.itemCount-1==parent.getChildAdapterPosition(view)){
            outRect.right = mMetrics2
        }else{
            outRect.right = mMetrics1
        }
    }
}
