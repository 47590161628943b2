/*
 * Editor plugin that repaints the background of the frame layout given at construction, using a
 * color resource id taken from the message map and resolved against that layout's context.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.container.plugin.IPlugin;

import java.util.Map;

/**
 * @Description : 更改编辑区域背景颜色
 */


public final class VEContainerColorPlugin implements IPlugin {
    private FrameLayout mLayout;

    public VEContainerColorPlugin(FrameLayout mLayout) {
        this.mLayout = mLayout;
    }

    @Override
    public void excute(Object msg, PluginCallback callback) {
        Map<String, Integer> data = (Map<String, Integer>) msg;
        // The "container_color" entry must be present to unbox. It holds a color resource id
        // rather than a raw color, so ContextCompat resolves it first.
        int colorId = data.get("container_color");
        mLayout.setBackgroundColor(ContextCompat.getColor(mLayout.getContext(),colorId));
    }

    @Override
    public String getName() {
        return "plugin_container_color";
    }
}
