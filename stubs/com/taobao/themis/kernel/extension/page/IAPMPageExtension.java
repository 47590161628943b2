// Stand-in for the themis container's APM page extension type (com.taobao.themis.kernel.extension.page).
package com.taobao.themis.kernel.extension.page;

public interface IAPMPageExtension {
    void commitPageAPM();
}
