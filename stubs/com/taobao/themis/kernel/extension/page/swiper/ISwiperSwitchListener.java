// Stand-in for the themis container's swiper switch listener type (com.taobao.themis.kernel.extension.page.swiper).
package com.taobao.themis.kernel.extension.page.swiper;

public interface ISwiperSwitchListener {
}
