/*
 * Capture tool customizer that adds cached entrance views on top of the module cache. It keeps one
 * view per descriptor, created by the subclass and wired so that a click sends a plugin_module
 * command to the editor session. destroy clears both caches after destroying each module.
 */
package com.taobao.taopai.custom.api.record;

import android.view.LayoutInflater;
import android.view.View;

import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.record.descriptor.EntranceDescriptor;

import java.util.Collection;
import java.util.HashMap;

/**
 * 拍摄设置定制能力实现类，拍摄中的局部定制需要继承此类
 *
 */
public abstract class MediaCaptureToolCustomizer extends MediaCaptureCustomizer {

    private final HashMap<String, View> mEntranceViews = new HashMap<>();

    @Override
    public final void destroy() {

        for (IMediaCaptureModule module : mModules.values()) {
            module.destroy();
        }
        mEntranceViews.clear();
        mModules.clear();
    }

    public final View getEntranceView(EntranceDescriptor descriptor, LayoutInflater inflater) {
        // The key is the descriptor's string form, so descriptors with equal toString values share
        // one view.
        String key = String.valueOf(descriptor);

        if (descriptor == null) {
            return null;
        }

        View view;
        // Each descriptor has its own key, so one cached view is returned per descriptor.
        if (!mEntranceViews.containsKey(key)) {
            view = onCreateEntranceView();
            if (view != null) {
                mEntranceViews.put(key, view);
            }
        } else {
            view = mEntranceViews.get(key);
        }
        // The listener is set on every call, replacing the previous one on a cached view. A click
        // dereferences mMediaEditorSession, so the session must have been set first.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("action", "showCustomModule");
                    params.put("module_name", null);
                    mMediaEditorSession.runCommand("plugin_module", params);
                }
            });
        }
        return view;
    }

    public abstract Collection<EntranceDescriptor> getEntranceDescriptors();

    protected abstract View onCreateEntranceView();

}
