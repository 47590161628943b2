/*
 * Capture customizer for the default scene whose lifecycle hooks do nothing. Its only behavior is
 * building the hub module when asked for the name customizer_hub.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record;

import com.taobao.taopai.container.record.module.IMediaCaptureModule;
import com.taobao.taopai.custom.api.record.MediaCaptureCustomizer;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.HubModule;

public final class DefaultMediaCapCustomizer extends MediaCaptureCustomizer {

    @Override
    protected void onInitialize() {

    }

    @Override
    public void getCustomPlugins() {

    }


    @Override
    public final IMediaCaptureModule onCreateModule(String moduleName) {
        // Unknown module names return null. The hub receives this customizer's params, recorder
        // model and editor session.
        switch (moduleName){
            case "customizer_hub":
                return new HubModule(moduleName,taopaiParams,mRecorderModel,mMediaEditorSession);
                default:
                return null;
        }
    }

    @Override
    protected void onPageEnter() {

    }

    @Override
    protected void onShowModule() {

    }
}
