/*
 * Creates the built-in editor module groups by name: "Cut", "Music" and "Filter" each get a fresh
 * group on every call, and any other name, null included, yields null. The same three names are
 * kept in a set that callers can read to learn which names this factory handles.
 */
package com.taobao.taopai.container.edit.impl;

import com.taobao.taopai.container.edit.impl.modules.cut.CutModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.filter.FilterModuleGroup;
import com.taobao.taopai.container.edit.impl.modules.music.MusicModuleGroup;
import com.taobao.taopai.container.edit.module.IModuleFactory;
import com.taobao.taopai.container.module.CustomModuleGroup;

import java.util.HashSet;
import java.util.Set;

public final class BuildInModuleFactory implements IModuleFactory {

    /**
     * Filled by hand in the constructor and must match the branches in createModuleGroup, or a
     * name listed as supported would produce null.
     */
    private final HashSet<String> mSupportedModuleGroupNames = new HashSet<>();

    public BuildInModuleFactory() {
        mSupportedModuleGroupNames.add("Cut");
        mSupportedModuleGroupNames.add("Music");
        mSupportedModuleGroupNames.add("Filter");
    }

    @Override
    public final CustomModuleGroup createModuleGroup(String moduleGroupName) {
        if ("Cut".equals(moduleGroupName)) {
            return new CutModuleGroup();
        } else if ("Music".equals(moduleGroupName)) {
            return new MusicModuleGroup();
        } else if ("Filter".equals(moduleGroupName)) {
            return new FilterModuleGroup();
        }
        return null;
    }

    /**
     * Returns the field itself rather than a copy, so a caller that changes the set changes it for
     * every later caller.
     */
    public final Set<String> getSupportedModuleGroupNames() {
        return mSupportedModuleGroupNames;
    }
}
