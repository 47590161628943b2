/*
 * Serves as the base for editor fragments that own a toolbar. Once the view exists, the toolbar
 * found by getToolbarResId is installed as the host activity's support action bar, tinted gray and
 * given an up button. It can then be slid out of view and back. The host activity must be an
 * AppCompatActivity and the layout must contain that toolbar id.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;

public abstract class ActionBarFragment extends BaseFragment {
    private ActionBar mActionBar;
    private Toolbar mToolbar;

    /**
     * The title text and the navigation icon get the same gray; the icon is tinted only when the
     * toolbar has one.
     */
    private void setupActionBar(View view) {
        this.mToolbar = (Toolbar) view.findViewById(getToolbarResId());
        this.mToolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(this.mToolbar);
        this.mActionBar = appCompatActivity.getSupportActionBar();
        this.mActionBar.setDisplayHomeAsUpEnabled(true);
        this.mActionBar.setDisplayShowTitleEnabled(true);
        ViewCompat.setElevation(this.mToolbar, 2.0f);
        Drawable navigationIcon = this.mToolbar.getNavigationIcon();
        if (navigationIcon != null) {
            navigationIcon.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public ActionBar getActionBar() {
        return this.mActionBar;
    }

    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    /**
     * Subclasses override this when their layout uses a different toolbar id.
     */
    public int getToolbarResId() {
        return R.id.toolbar;
    }

    /**
     * Shifts the toolbar up by its own height plus the status bar height so it clears the top
     * edge; a 56-px toolbar under a 24-px status bar ends at translationY -80.
     */
    public void hideActionBar() {
        this.mToolbar.animate().translationY((float) (-(TPViewUtil.getStatusBarHeight(getContext()) + this.mToolbar.getHeight()))).start();
    }

    /**
     * The toolbar is set up only here, so the getters return null and hideActionBar and
     * showActionBar throw NullPointerException before onViewCreated.
     */
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupActionBar(view);
    }

    /**
     * Moving back to translation 0 undoes hideActionBar.
     */
    public void showActionBar() {
        this.mToolbar.animate().translationY(0.0f).start();
    }
}
