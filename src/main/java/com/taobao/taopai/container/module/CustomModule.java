/*
 * Base for a pluggable editor module. It holds the editing session, a Bundle and parameters that
 * its host passes in through chainable setters, and it lazily creates one fragment that is bound
 * back to itself. Subclasses provide that fragment and may supply enter and hide animations, which
 * the fragment asks for when it is shown or hidden.
 */
package com.taobao.taopai.container.module;

import android.os.Bundle;
import android.view.animation.Animation;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public abstract class CustomModule {
    protected abstract CustomFragment createFragment();

    private MediaEditorSession mEditorSession;
    private Bundle mBundle;
    private TaopaiParams mTaopaiParams;

    private CustomFragment mFragment;

    /**
     * The first call creates the fragment and links it to this module, and later calls return the
     * same instance, so each module gets at most one fragment.
     */
    public final CustomFragment getFragment() {
        if (mFragment == null) {
            mFragment = createFragment();
            mFragment.setModule(this);
        }
        return mFragment;
    }

    public final Bundle getBundle() {
        return mBundle;
    }

    public final CustomModule setBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public final CustomModule setTaopaiParameters(TaopaiParams params) {
        mTaopaiParams = params;
        return this;
    }

    public final TaopaiParams getTaopaiParams() {
        return mTaopaiParams;
    }

    public final MediaEditorSession getEditorSession() {
        return mEditorSession;
    }

    public final CustomModule setEditSession(MediaEditorSession session) {
        mEditorSession = session;
        return this;
    }

    public Animation getEnterAnimation() {
        return null;
    }

    public Animation getHideAnimation() {
        return null;
    }
}
