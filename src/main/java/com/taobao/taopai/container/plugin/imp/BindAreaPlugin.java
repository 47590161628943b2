/*
 * Remembers the last non-null payload and hands it to the callback on every call, so passing null
 * reads back the stored value without changing it.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.plugin.IPlugin;

/**
 * file: 绑定预览区域.
 */

public final class BindAreaPlugin implements IPlugin {
    Object cacheObject;

    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        if (null != object) {
            cacheObject = object;
        }
        pluginCallback.callback(cacheObject);
    }

    @Override
    public final String getName() {
        return PLUGIN_BIND_AREA;
    }
}
