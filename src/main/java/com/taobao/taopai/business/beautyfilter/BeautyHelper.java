/*
 * Holds a single BeautyData instance that getCurrentBeauty hands out. The constructor replaces its
 * default skinType and skinBeauty with values from OrangeUtil, passing each default in as the
 * argument.
 */
package com.taobao.taopai.business.beautyfilter;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.business.util.OrangeUtil;

public final class BeautyHelper {
    private BeautyData currentBeauty = new BeautyData();

    public final BeautyData getCurrentBeauty() {
        return this.currentBeauty;
    }

    public BeautyHelper() {
        BeautyData beautyData = this.currentBeauty;
        beautyData.skinType = OrangeUtil.getBeautyWhiten(beautyData.skinType);
        BeautyData beautyData1 = this.currentBeauty;
        beautyData1.skinBeauty = OrangeUtil.getBeautyBuffing(beautyData1.skinBeauty);
    }
}
