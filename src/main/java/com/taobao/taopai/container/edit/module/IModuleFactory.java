package com.taobao.taopai.container.edit.module;

import com.taobao.taopai.container.module.CustomModuleGroup;

/**
 * Creates module groups by name. EditorModuleManagerV2 caches each non-null result.
 */
public interface IModuleFactory {

    /**
     * @param groupName 模块组名称
     * @return 模块组，不支持时为 null
     */
    CustomModuleGroup createModuleGroup(String groupName);

}
