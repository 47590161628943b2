/*
 * Wraps a MediaEditorSession with helpers that turn editor actions into plugin commands: each
 * helper builds a map holding an ACTION plus its arguments and hands it to runCommand under the
 * target plugin's name.
 */
package com.taobao.taopai.container.plugin;

import android.util.ArrayMap;

import com.taobao.taopai.container.edit.MediaEditorSession;

import java.util.HashMap;

public final class PluginCompat {

    MediaEditorSession mEditorSession;

    public PluginCompat(MediaEditorSession session) {
        this.mEditorSession = session;
    }

    //关闭滤镜模块.
    public final void closeImageModule() {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IPlugin.ACTION, IPlugin.CLOSECUSTOMMODULE);
        map.put(IPlugin.MODULE_NAME, "Filter");
        mEditorSession.runCommand(IPlugin.PLUGIN_IMAGE_EDITOR_MODULE, map);
    }

    public final void showVideoModule(String moduleName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IPlugin.ACTION, IPlugin.SHOWCUSTOMMODULE);
        map.put(IPlugin.MODULE_NAME, moduleName);
        // The key is present with a null value, so a receiver that casts MODULE_BUNDLE to Bundle
        // gets null rather than a missing entry.
        map.put(IPlugin.MODULE_BUNDLE, null);
        mEditorSession.runCommand(IPlugin.PLUGIN_VIDEO_EDITOR_MODULE, map);
    }

    public final void setCurtainRatio(int[] ratio) {
        //更换预览区域.
        ArrayMap<String, Object> arrayMap = new ArrayMap<>();
        arrayMap.put(IPlugin.ACTION, IPlugin.BIND_RATIO);
        // The array goes in as given; CurtainPlugin stores DATA only when it is an int[], so a
        // null ratio leaves the earlier ratio in place.
        arrayMap.put(IPlugin.DATA, ratio);
        mEditorSession.runCommand(IPlugin.PLUGIN_CURTAIN, arrayMap);
    }
}
