/*
 * Supplies the cut panel module for the name "Cut-panel" and null for any other name. The module
 * is built on the first request and the same instance is returned afterwards.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class CutModuleGroup extends CustomModuleGroup {

    private CutPanelFragmentEditorModule mCutEditorModule;


    @Override
    protected final CustomModule onCreateModule(String moduleName) {
        if ("Cut-panel".equals(moduleName)) {
            // Created lazily so that repeated requests share one module and whatever it holds.
            if (mCutEditorModule == null) {
                mCutEditorModule = new CutPanelFragmentEditorModule();
            }
            return mCutEditorModule;
        }
        return null;
    }
}
