/*
 * A single-method interface whose execute returns an IOUtil.
 */
package com.taobao.taopai.container.base.interceptor;

import com.huawei.secure.android.common.util.IOUtil;

public interface IContainerIntercepter {

    /**
     * 创建节点执行器
     */
    IOUtil execute();
}
