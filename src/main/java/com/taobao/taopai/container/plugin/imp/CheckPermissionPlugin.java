/*
 * Runs the camera permission check against the stored context as an Activity, with null for both
 * other arguments; the String payload and the callback go unused.
 */
package com.taobao.taopai.container.plugin.imp;

import android.app.Activity;

import com.taobao.taopai.business.util.TpPermissionUtil;

/**
 * file: 检测权限放在插件执行.
 */

public final class CheckPermissionPlugin extends AbstractRecordPlugin {
    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        String taopaiConfigUrl = (String) object;

        TpPermissionUtil.checkCamera((Activity) mContext.get(), null, null);
    }

    @Override
    public final String getName() {
        return PLUGIN_CHECKPERMISION;
    }
}
