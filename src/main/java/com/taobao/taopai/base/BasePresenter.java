/*
 * Base for presenters that hold a Context and supply a view; every lifecycle hook is a no-op until
 * a subclass overrides it.
 */
package com.taobao.taopai.base;

import android.content.Context;
import android.view.View;

public abstract class BasePresenter {
    public Context mContext;

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    public void performCreate(){}

    public void performDestroy(){}

    public void performEnterScope(){}

    public void performExitScope(){}

    public abstract View getView();

}
