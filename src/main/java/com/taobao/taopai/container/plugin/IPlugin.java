/*
 * Declares the contract for named plugins: each one takes an untyped payload and a callback
 * through excute and identifies itself through getName. The string constants are shared keys and
 * values for map payloads: ACTION names the operation, DATA or MODULE_NAME and MODULE_BUNDLE carry
 * its arguments, and the PLUGIN_ names identify the target plugins.
 */
package com.taobao.taopai.container.plugin;

public interface IPlugin {
    String PLUGIN_BIND_AREA = "plugin_bindArea";
    String PLUGIN_CURTAIN = "plugin_curatain";
    String PLUGIN_IMAGE_EDITOR_MODULE = "plugin_image_editor_module";
    String PLUGIN_VIDEO_EDITOR_MODULE = "plugin_video_editor_module";
    String PLUGIN_IMAGE_EXTRA_MSG = "plugin_image_extra_msg";
    String PLUGIN_VIDEO_CALLACTIIVTY = "plugin_video_callactivity";
    String PLUGIN_CONTAINER_COLOR = "plugin_container_color";


    String BIND_GRAVITY = "bind_gravity";
    String BIND_COLOR = "bind_color";
    String BIND_BACKGROUNDCOLOR = "bind_backgroundcolor";
    String BIND_RATIO = "bind_ratio";

    String ACTION = "action";
    String ROLLBACK = "rollback";
    String COMMIT = "commit";
    String DATA = "data";
    String ACTIVITY_SELECTCOVER = "activity_selectcover";
    String ACTIVITY_MEARGE = "activity_mearge";
    String SHOWOVERLAYMODULE = "showOverlayModule";
    String SHOWCUSTOMMODULE = "showCustomModule";

    String CONTAINER_COLOR = "container_color";

    String MODULE_NAME = "module_name";
    String MODULE_BUNDLE = "module_bundle";
    String CLOSECUSTOMMODULE = "closeCustomModule";
    String CLOSEPANELMODULE = "closePanelModule";


    interface PluginCallback {
        void callback(Object object);
    }

    /**
     * Implementations cast the payload themselves, so a caller must pass the type that plugin
     * expects; whether pluginCallback is invoked is left to each implementation.
     */
    void excute(Object object, PluginCallback pluginCallback);

    String getName();
}
