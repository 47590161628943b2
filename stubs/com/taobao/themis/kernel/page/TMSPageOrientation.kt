// Stand-in for the themis container's page orientation (com.taobao.themis.kernel.page.getOrientation): the orientation
// of the page's window config; the stand-in's web pages have none, so they keep the activity's.
package com.taobao.themis.kernel.page

import com.taobao.themis.kernel.container.Window

fun ITMSPage.getOrientation(): Window.Orientation? = null
