/*
 * Shows or closes a named custom module through the module manager, with the map payload's ACTION
 * selecting the operation.
 */
package com.taobao.taopai.container.plugin.imp;

import android.os.Bundle;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public final class ModulePlugin extends AbstractRecordPlugin {

    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        Map<String, Object> map = (Map<String, Object>) object;
        String action = (String) map.get(IPlugin.ACTION);
        String moduleName = (String) map.get(IPlugin.MODULE_NAME);
        // The bundle is used only by showModule; a missing ACTION throws at equals, other actions
        // are ignored, and the callback is not invoked.
        Bundle bundle = (Bundle) map.get(IPlugin.MODULE_BUNDLE);
        if (action.equals(IPlugin.SHOWCUSTOMMODULE)) {
            mModuleManager.showModule(moduleName, bundle);
        } else if (action.equals(IPlugin.CLOSECUSTOMMODULE)) {
            mModuleManager.closeModule(moduleName);
        }
    }

    @Override
    public final String getName() {
        return PLUGIN_MODULE;
    }
}
