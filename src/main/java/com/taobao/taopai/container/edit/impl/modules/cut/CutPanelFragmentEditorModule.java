/*
 * Binds the cut panel to the editor's module system. Each createFragment call builds a new
 * CutPanelFragment, and the panel enters with a popup animation and hides with the matching close
 * animation.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class CutPanelFragmentEditorModule extends CustomModule {

    @Override
    protected final CustomFragment createFragment() {
        return new CutPanelFragment();
    }


    @Override
    public final Animation getEnterAnimation() {
        return new PopupAnimation();
    }

    @Override
    public final Animation getHideAnimation() {
        return PopupAnimation.createCloseAnimation();
    }
}
