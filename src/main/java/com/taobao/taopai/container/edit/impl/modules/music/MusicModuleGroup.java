/*
 * Maps the module id "Music-panel" to one lazily created MusicPanelFragmentModule, which is reused
 * on later requests; any other id yields null.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class MusicModuleGroup extends CustomModuleGroup {

    private MusicPanelFragmentModule mEditorModule;

    @Override
    protected final CustomModule onCreateModule(String id) {
        if ("Music-panel".equals(id)) {
            if (mEditorModule == null) {
                mEditorModule = new MusicPanelFragmentModule();
            }
            return mEditorModule;
        }
        return null;
    }


}
