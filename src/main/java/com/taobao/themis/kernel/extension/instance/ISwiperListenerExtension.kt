package com.taobao.themis.kernel.extension.instance

import com.taobao.themis.kernel.extension.page.swiper.ISwiperSwitchListener

interface ISwiperListenerExtension : IExtension{

    fun getSwiperListeners():List<ISwiperSwitchListener>
}
