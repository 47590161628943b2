/*
 * Binds the filter panel to the module system and hands the module's bundle to the fragment as
 * arguments. The fragment reads "from" from that bundle to pick the image or video layout. The
 * panel enters with a popup animation and hides with the close animation.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class FilterPanelFragmentEditorModule extends CustomModule {

    @Override
    protected final CustomFragment createFragment() {
        // Each call builds a new fragment, so arguments must be set here, before the fragment's
        // onCreate reads them.
        FilterPanelFragment filterPanelFragment = new FilterPanelFragment();
        filterPanelFragment.setArguments(getBundle());
        return filterPanelFragment;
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
