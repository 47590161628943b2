/*
 * A three-tab bar that inflates its own layout and keeps in step with a ViewPager in both
 * directions. Clicking a tab sets the pager's current item to that tab's index. Each page
 * selection marks the matching tab as selected. setViewPager must be called before any tab is
 * clicked, because the click listener reads viewPager, which is null until then.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.business.R;

public class BFTabBarLayout extends LinearLayout {
    private TextView tabOneTextView;
    private TextView tabTwoTextView;
    private TextView tabThreeTextView;

    private ViewPager viewPager;

    public BFTabBarLayout(Context context) {
        super(context);
        init(context);
    }

    public BFTabBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below find the three tabs.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_bf_tabbar, this);
        this.tabOneTextView = (TextView) view.findViewById(R.id.tab_one_textview);
        this.tabTwoTextView = (TextView) view.findViewById(R.id.tab_two_textview);
        this.tabThreeTextView = (TextView) view.findViewById(R.id.tab_three_textview);

        // One shared listener serves all three tabs and tells them apart by reference.
        this.tabOneTextView.setOnClickListener(tabClickListener);
        this.tabTwoTextView.setOnClickListener(tabClickListener);
        this.tabThreeTextView.setOnClickListener(tabClickListener);
    }

    public void setTabOne(String title) {
        // Forces the tab visible whatever visibility the layout gave it. It can only be called
        // after construction, since the TextView is bound in init.
        this.tabOneTextView.setVisibility(View.VISIBLE);
        this.tabOneTextView.setText(title);
    }

    public void setTabTwo(String title) {
        this.tabTwoTextView.setVisibility(View.VISIBLE);
        this.tabTwoTextView.setText(title);
    }

    public void setTabThree(String title) {
        this.tabThreeTextView.setVisibility(View.VISIBLE);
        this.tabThreeTextView.setText(title);
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // Calls the listener directly for page 0, so tab one is marked selected right away without
        // waiting for a page-change event, whatever item the pager shows.
        this.pageChangeListener.onPageSelected(0);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public final void onPageSelected(int i) {
            // Positions 0 to 2 leave exactly one tab selected. Any other position keeps the
            // previous selection.
            switch (i) {
                case 0:
                    tabOneTextView.setSelected(true);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(false);
                    break;
                case 1:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(true);
                    tabThreeTextView.setSelected(false);
                    break;
                case 2:
                    tabOneTextView.setSelected(false);
                    tabTwoTextView.setSelected(false);
                    tabThreeTextView.setSelected(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onPageScrollStateChanged(int i) {

        }
    };

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v) {
            // Tab order maps straight to page index: one goes to 0, two to 1, three to 2.
            if (v == tabOneTextView) {
                viewPager.setCurrentItem(0);
            } else if (v == tabTwoTextView) {
                viewPager.setCurrentItem(1);
            } else if (v == tabThreeTextView) {
                viewPager.setCurrentItem(2);
            }
        }
    };

}
