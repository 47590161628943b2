// Stand-in for the themis container's RUM page extension type (com.taobao.themis.kernel.extension.page.rum).
package com.taobao.themis.kernel.extension.page.rum;

public interface IRUMPageExtension {
    void onViewAppear();

    Object getPageSpan();

    void commitPageRUM();

    void commitPopFinish();
}
