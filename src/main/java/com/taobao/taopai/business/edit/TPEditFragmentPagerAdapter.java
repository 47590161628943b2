/*
 * Holds the editor tab fragments and their titles in two parallel lists built by addFragment, and
 * serves them to a ViewPager by position. setFirstIndex marks the page shown first. The first
 * getItem call for that position flags the fragment once and then resets the marker, so later
 * lookups do not flag it again.
 */
package com.taobao.taopai.business.edit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TPEditFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<TPEditFeatureBaseFragment> fragments = new ArrayList<>();
    private final ArrayList<String> fragmentTitles = new ArrayList<>();

    public TPEditFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void addFragment(TPEditFeatureBaseFragment fragment, String title) {
        // Null fragments are dropped together with their title, so titles stay aligned with
        // fragments by index.
        if (null == fragment)
            return;
        fragments.add(fragment);
        fragmentTitles.add(title);
    }

    /**
     * A value of -1 means no page is waiting for its first-in flag.
     */
    private int firstIndex = -1;

    @Override
    public final Fragment getItem(int position) {
        TPEditFeatureBaseFragment fragment = fragments.get(position);
        if(position == firstIndex) {
            fragment.setFirstInFlag();
            firstIndex = -1;
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return fragmentTitles.get(position);
    }

    public final void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }
}
