/*
 * Keeps container layout settings sent as map payloads: ACTION picks the setting and DATA carries
 * its value, which is stored only when it has the expected type. Stored gravity and ratio are read
 * back through the getters, and every payload is passed unchanged to the callback.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * file: 绑定容器UI.
 * 便捷访问容器控件
 */

public final class CurtainPlugin implements IPlugin {
    /**
     * Stays -1 until a BIND_GRAVITY payload arrives with an Integer value.
     */
    private int customGravity=-1;
    private int[] customRatio;

    @Override
    public final void excute(Object object, PluginCallback pluginCallback) {
        Map<String, Object> params = (Map<String, Object>) object;
        // Switching on a null ACTION throws NullPointerException; unknown actions skip the switch
        // and still reach the callback.
        switch (((String) params.get(ACTION))) {
            case IPlugin.BIND_GRAVITY:
                if (params.get(DATA) instanceof Integer) {
                    this.customGravity = (int) params.get(DATA);
                }
                break;
            case IPlugin.BIND_BACKGROUNDCOLOR:
                if (params.get(DATA) instanceof Integer) {
                    ((Integer) params.get(DATA)).intValue();
                }
                break;
            case IPlugin.BIND_RATIO:
                if (params.get(DATA) instanceof int[]) {
                    this.customRatio = (int[]) params.get(DATA);
                }
                break;
        }
        pluginCallback.callback(object);
    }

    public final int getCustomGravity() {
        return customGravity;
    }

    public final int[] getCustomRatio() {
        // Returns the array reference last passed in, or null before any ratio has been bound.
        return customRatio;
    }

    @Override
    public final String getName() {
        return PLUGIN_CURTAIN;
    }
}
