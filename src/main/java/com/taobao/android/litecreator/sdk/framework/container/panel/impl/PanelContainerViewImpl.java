package com.taobao.android.litecreator.sdk.framework.container.panel.impl;

import android.animation.Animator;

/**
 * The panel container of the lite creator; here only its animation listener, which LCToast uses.
 */
public final class PanelContainerViewImpl {

    private PanelContainerViewImpl() {
    }

    /** An animator listener with empty bodies, so that users override only what they need. */
    public static class SimpleAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
