/*
 * Builds the category detail page: the list presenter for the chosen category, the titled view
 * wrapping its list, and a page tracker. Each lifecycle call is forwarded to the list presenter,
 * and enter and exit also resume and pause the tracker. Closing returns whether likes changed to
 * the calling page.
 */
package com.taobao.taopai.business.music.subtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.material.bean.MusicCategoryBean;

final class MusicSubTypePresenter extends BasePresenter implements MusicTitleView.IViewCallback {

    private MusicPageTracker mTracker;
    private MusicSubTypeListPresenter mTabPresenter;
    private MusicSubTypeView mSubTypeView;
    private TaopaiParams mParams;

    public MusicSubTypePresenter(@NonNull Context context, MusicCategoryBean categoryBean, TaopaiParams params) {
        super(context);
        // Returning here leaves mTabPresenter, mTracker and mSubTypeView null. The lifecycle
        // methods below check mTabPresenter for that reason, and getView returns null.
        if (categoryBean == null) {
            ((Activity) mContext).finish();
            return;
        }
        mParams = params;
        mTabPresenter = new MusicSubTypeListPresenter(mContext, categoryBean, params);
        // Uses the same page name that MusicSubTypeListPresenter reports for its events.
        mTracker = new MusicPageTracker("Page_VideoClassMusic", "a211fk.12543974");

        // A null params also finishes the activity, but construction carries on, so the view is
        // still built and lifecycle calls are still forwarded.
        if (params == null) {
            ((Activity) mContext).finish();
        }

        initView(categoryBean.name);
    }

    private void initView(String title) {
        mSubTypeView = new MusicSubTypeView(mContext, mTabPresenter.getView(), this);
        mSubTypeView.setTitle(title);
    }

    @Override
    public final void onCloseBtnClick() {
        // 携带已关注数据返回选乐页
        Intent intent = new Intent();
        // The result code is RESULT_CANCELED, but the flag still tells the caller whether to
        // refresh its liked state.
        intent.putExtra("like_change", mTabPresenter.isLikeChanged());
        ((Activity) mContext).setResult(Activity.RESULT_CANCELED, intent);
        ((Activity) mContext).finish();
    }

    @Override
    public final void performEnterScope() {
        if (mTabPresenter == null) return; // no category: the page was finished unbuilt
        mTabPresenter.performEnterScope();
        // The tracker resumes after the list enters scope; performExitScope pauses it after the
        // list exits.
        mTracker.onActivityResume((Activity) mContext, mParams);
    }

    @Override
    public final void performExitScope() {
        if (mTabPresenter == null) return;
        mTabPresenter.performExitScope();
        mTracker.onActivityPause();
    }

    @Override
    public final View getView() {
        // Null when the presenter was built without a category.
        return mSubTypeView;
    }

    @Override
    public final void performCreate() {
        if (mTabPresenter == null) return;
        mTabPresenter.performCreate();
    }

    @Override
    public final void performDestroy() {
        if (mTabPresenter == null) return;
        mTabPresenter.performDestroy();
    }

}
