/*
 * Supplies the filter panel module for the name "Filter-panel" and null for any other name. The
 * module is built on the first request and reused afterwards.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public final class FilterModuleGroup extends CustomModuleGroup {

    private FilterPanelFragmentEditorModule mFilterEditorModule;

    @Override
    protected final CustomModule onCreateModule(String moduleName) {
        if ("Filter-panel".equals(moduleName)) {
            // Created lazily so that every request after the first returns the same module
            // instance.
            if (mFilterEditorModule == null) {
                mFilterEditorModule = new FilterPanelFragmentEditorModule();
            }
            return mFilterEditorModule;
        }
        return null;
    }
}
