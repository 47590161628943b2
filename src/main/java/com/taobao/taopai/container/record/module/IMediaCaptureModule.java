/*
 * Base for capture-page modules. Every callback is an empty default that a subclass may override.
 * Subclasses set the name that the final getter returns.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

public abstract class IMediaCaptureModule {

    protected String mModuleName;

    /**
     * 供拍摄容器调用，传递状态名与对应的值
     */
    @Deprecated
    public void updateState(String name, Object value) {
    }

    /**
     * 供拍摄容器调用，通知组件销毁
     */
    public void destroy() {
    }

    @Deprecated
    public void complete() {
    }

    public final String getModuleName() {
        return mModuleName;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }


}
