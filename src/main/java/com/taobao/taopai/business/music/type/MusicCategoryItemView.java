/*
 * Builds one row of the category grid, with a 27dp square icon on the left and the category title
 * on the right. The children are created in the constructor, and bindData loads the icon URL
 * through ImageSupport and sets the name. A recycled row can be bound again, and each bind
 * overwrites both children.
 */
package com.taobao.taopai.business.music.type;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicCategoryItemView extends LinearLayout {

    private ImageView mIconIv;

    private TextView mTitleTv;

    public MusicCategoryItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        addIconView();
        addTitleView();
    }

    private void addIconView(){
        mIconIv = new ImageView(getContext());
        int iconHeight = ScreenUtils.dpToPx(getContext(), 27);
        LayoutParams iconParams = new LayoutParams(iconHeight, iconHeight);
        // The 16dp top and bottom margins set the row height: 27 + 16 + 16 = 59dp, because the
        // title only matches that height.
        iconParams.topMargin = iconParams.bottomMargin = ScreenUtils.dpToPx(getContext(), 16);
        addView(mIconIv, iconParams);
    }

    private void addTitleView(){
        mTitleTv = new TextView(getContext());
        mTitleTv.setTextSize(14);
        mTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        mTitleTv.setTextColor(getResources().getColor(R.color.taopai_music_category_tile));
        LayoutParams titleParams = new LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = ScreenUtils.dpToPx(getContext(), 12);
        addView(mTitleTv, titleParams);
    }

    void bindData(MusicCategoryBean bean){
        ImageSupport.setImageUrl(mIconIv, bean.logoUrl, null);
        mTitleTv.setText(bean.name);
    }

}
