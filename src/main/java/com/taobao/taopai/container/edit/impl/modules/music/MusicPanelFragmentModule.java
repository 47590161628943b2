/*
 * Supplies the music panel. Each createFragment call builds a new MusicPanelFragment, and the
 * panel enters with a PopupAnimation and hides with that animation's close variant.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class MusicPanelFragmentModule extends CustomModule {

    @Override
    protected final CustomFragment createFragment() {
        return new MusicPanelFragment();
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
