/*
 * Lays out the "more" tab as a vertical column: a bold white title from taopai_music_title_more,
 * then the list view given by the presenter, which fills the rest.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.R;

public class MusicMoreListView extends LinearLayout {

    public MusicMoreListView(Context context, View listView) {
        super(context);

        initView(listView);
    }

    private void initView(View listView) {
        // 整体是一个 LinearLayout，依次放 标题、列表
        setOrientation(LinearLayout.VERTICAL);

        addTitleView();
        addListView(listView);
    }

    private void addTitleView() {
        TextView titleView = new TextView(getContext());
        titleView.setTextSize(18F);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(getResources().getString(R.string.taopai_music_title_more));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        // The top margin works out to 27 dp (17 + 10), with 15 dp on the left and 8 dp below to
        // separate the title from the list.
        lp.topMargin = ScreenUtils.dpToPx(getContext(), 17F + 10);
        lp.leftMargin = ScreenUtils.dpToPx(getContext(), 15F);
        lp.bottomMargin = ScreenUtils.dpToPx(getContext(), 8F);
        addView(titleView, lp);
    }

    private void addListView(View rootView) {
        // The list view must arrive without a parent, since addView throws if it is already
        // attached. In a vertical LinearLayout it gets the full width and the height left under
        // the title.
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

}
