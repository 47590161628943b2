/*
 * Base fragment for a custom module. It keeps a reference to its module, takes its enter and exit
 * animations from that module, and can show or dismiss a loading overlay. commit and rollback are
 * empty hooks for subclasses, and a module group calls them on each cached module's fragment.
 */
package com.taobao.taopai.container.module.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.container.module.CustomModule;

public class CustomFragment<T extends CustomModule> extends DialogFragment {

    public void commit() {
    }

    public void rollback() {
    }

    private T mModule;

    public final void setModule(T module) {
        mModule = module;
    }

    public final T getModule() {
        return mModule;
    }

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // setModule must run before the fragment animates, because a null module throws here;
        // CustomModule.getFragment sets it when it creates the fragment.
        return (enter ? mModule.getEnterAnimation() : mModule.getHideAnimation());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turning off dialog mode makes this DialogFragment act as a plain embedded fragment
        // instead of a popup window.
        setShowsDialog(false);
    }

    private LoadingView mLoadingView;

    @SuppressWarnings("WeakerAccess")
    public final void showProgress() {
        int textRes = R.string.taopai_recorder_loading;
        if (mLoadingView == null) {
            // The overlay is created once and reused by later calls, so dismissProgress and
            // showProgress act on the same instance.
            mLoadingView = new LoadingView(getContext());
        }
        mLoadingView.show();
        String text = getString(textRes);
        if (!TextUtils.isEmpty(text)) {
            mLoadingView.updateProgressText(text);
        }
    }

    public final void dismissProgress() {
        Dialog loadingView = mLoadingView;
        if (loadingView != null) {
            try {
                loadingView.dismiss();
            } catch (Throwable throwable) {
                // ignore
            }
        }
    }
}
