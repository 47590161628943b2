/*
 * Extends the module base with the shared parameter, recorder and editor-session objects and a
 * lazily created tool fragment. The fragment is built on first request by the overridable factory,
 * linked back to this module, and then cached. destroy drops the fragment before the subclass hook
 * runs. Activity results reach the fragment only while it exists.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.MediaEditorSession;

public abstract class MediaCaptureModule extends IMediaCaptureModule {

    public final TaopaiParams taopaiParams;

    public RecorderModel recorderModel;

    public MediaEditorSession editorSession;

    private MediaCaptureToolFragment mHubFragment;

    public MediaCaptureModule(String moduleName, TaopaiParams taopaiParams, RecorderModel recorderModel, MediaEditorSession editorSession) {
        mModuleName = moduleName;
        this.taopaiParams = taopaiParams;
        this.recorderModel = recorderModel;
        this.editorSession = editorSession;
    }

    @Override
    public final void destroy() {

        mHubFragment = null;
        onDestroy();
    }

    protected void onDestroy() {
    }


    /**
     * 只有需要展示时才创建对应的Fragment
     */
    public final MediaCaptureToolFragment getHubFragment() {
        if (mHubFragment == null) {
            mHubFragment = createHubFragment();
            // The default factory returns null, so a module without UI yields null here and the
            // factory is called again on each request.
            if (mHubFragment!=null){
                mHubFragment.mModule = this;
            }
        }
        return mHubFragment;
    }

    protected MediaCaptureToolFragment createHubFragment() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHubFragment != null) {
            mHubFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
