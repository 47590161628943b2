/*
 * Capture module for the default hub. It keeps the params it is constructed with and, when the
 * base class asks for its hub fragment, creates a RecordHubFragment and injects those params into
 * it.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.record.module.MediaCaptureModule;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;

public final class HubModule extends MediaCaptureModule{

    private TaopaiParams mTaopaiParams;

    public HubModule(String moduleName, TaopaiParams taopaiParams, RecorderModel recorderModel, MediaEditorSession mediaEditorSession) {
        super(moduleName, taopaiParams, recorderModel, mediaEditorSession);
        // Kept locally so that createHubFragment can hand the same params to every fragment it
        // creates.
        mTaopaiParams = taopaiParams;
    }

    @Override
    protected MediaCaptureToolFragment createHubFragment() {
        RecordHubFragment fragment = new RecordHubFragment();
        fragment.setTaopaiParams(mTaopaiParams);
        return fragment;
    }

    @Override
    protected void onDestroy() {

    }
}
