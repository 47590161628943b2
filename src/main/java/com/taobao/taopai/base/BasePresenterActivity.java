/*
 * Ties a presenter to the activity lifecycle: onCreate builds it through createPresenter, shows
 * its view and calls performCreate; onResume calls performEnterScope after super, onPause calls
 * performExitScope before super, and onDestroy calls performDestroy. The lifecycle overrides are
 * final, so subclasses cannot override them.
 */
package com.taobao.taopai.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.business.bizrouter.BaseControllerActivity;

public abstract class BasePresenterActivity<T extends BasePresenter> extends BaseControllerActivity {
    protected T mPresenter;

    protected abstract T createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // A presenter that finished the page as it was made (a missing extra) has no view to show.
        if (mPresenter.getView() == null) return;
        setContentView(mPresenter.getView());
        mPresenter.performCreate();
    }

    @Override
    protected final void onDestroy() {
        // This also runs when onCreate returned early, so performDestroy can be reached without
        // performCreate.
        mPresenter.performDestroy();
        super.onDestroy();
    }

    @Override
    protected final void onPause() {
        mPresenter.performExitScope();
        super.onPause();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        mPresenter.performEnterScope();
    }
}
