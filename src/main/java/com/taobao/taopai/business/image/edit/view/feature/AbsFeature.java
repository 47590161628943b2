/*
 * Base for a feature bound to a host view, which setHost stores; subclasses set themselves up in
 * constructor(Context) and report edits through isEdited.
 */
package com.taobao.taopai.business.image.edit.view.feature;

import android.content.Context;
import android.view.View;

public abstract class AbsFeature<T extends View> {
    protected T mHost;

    public final T getHost() {
        return mHost;
    }

    public final void setHost(T host) {
        mHost = host;
    }

    public abstract void constructor(Context context);

    public abstract boolean isEdited();
}
