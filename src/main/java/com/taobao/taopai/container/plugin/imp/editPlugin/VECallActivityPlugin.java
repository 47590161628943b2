/*
 * Editor plugin that turns a message map into a screen jump. The map's "class" entry picks either
 * the merge screen or the cover selection screen, and the jump goes through the activity callback
 * given at construction.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

public final class VECallActivityPlugin implements IPlugin {

    private BaseEditorContainerV2.ActivityCallback mActivityCallback;

    public VECallActivityPlugin(BaseEditorContainerV2.ActivityCallback callback) {
        this.mActivityCallback = callback;
    }


    @Override
    public void excute(Object msg, PluginCallback callback) {
        Map<String, String> data = (Map<String, String>) msg;
        // The message must be a Map with a non-null "class" value. Any other class value is
        // ignored, and the plugin callback is never called.
        if (data.get("class").equals("activity_mearge")) {
            mActivityCallback.gotoMergeActivity();
        } else if (data.get("class").equals("activity_selectcover")) {
            mActivityCallback.openSelectCover();
        }
    }

    @Override
    public String getName() {
        return "plugin_video_callactivity";
    }
}
