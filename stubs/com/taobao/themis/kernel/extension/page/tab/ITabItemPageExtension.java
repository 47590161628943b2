// Stand-in for the themis container's tab item page extension type (com.taobao.themis.kernel.extension.page.tab).
package com.taobao.themis.kernel.extension.page.tab;

public interface ITabItemPageExtension {
}
