/*
 * Editor plugin that forwards module commands to the module manager. The map's "action" picks
 * show, close, rollback or commit for the module named by "module_name". Only the show action
 * passes along "module_bundle".
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.os.Bundle;

import com.taobao.taopai.container.edit.module.EditorModuleManagerV2;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public final class VEModulePlugin implements IPlugin {

    private EditorModuleManagerV2 mModuleManager;

    public VEModulePlugin(EditorModuleManagerV2 manager) {
        this.mModuleManager = manager;
    }

    @Override
    public void excute(Object msg, PluginCallback callback) {
        Map<String,Object> data=(Map<String,Object>)msg;

        String action= (String) data.get("action");
        String moduleName= (String) data.get("module_name");
        Bundle bundle= (Bundle) data.get("module_bundle");
        // The action must be non-null. Unrecognized actions fall through and do nothing, and the
        // plugin callback is never used.
        if (action.equals("showCustomModule")){
            mModuleManager.showModule(moduleName,bundle);
        }else if (action.equals("closeCustomModule")){
            mModuleManager.closeModule(moduleName);
        }else if (action.equals("rollback")){
            mModuleManager.moduleRollback(moduleName);
        }else if (action.equals("commit")){
            mModuleManager.moduleCommit(moduleName);
        }

    }

    @Override
    public String getName() {
        return "plugin_video_editor_module";
    }
}
