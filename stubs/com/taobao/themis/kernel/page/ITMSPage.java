// Stand-in for the themis container's page type (com.taobao.themis.kernel.page.ITMSPage).
package com.taobao.themis.kernel.page;

public interface ITMSPage {
}
