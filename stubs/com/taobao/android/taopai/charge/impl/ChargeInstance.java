// Stand-in for the charge SDK (com.taobao.android.taopai.charge.impl.ChargeInstance), a billing service that can't be
// had here: it bills nothing, and hands each count report to the UT analytics tracker as a custom hit "tp_charge".
package com.taobao.android.taopai.charge.impl;

import com.taobao.android.taopai.charge.data.TpChargeBean;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public final class ChargeInstance {
    private static final ChargeInstance INSTANCE = new ChargeInstance();

    public static ChargeInstance getInstance() {
        return INSTANCE;
    }

    public void sendCount(TpChargeBean bean) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("tp_charge");
        builder.setEventPage("TaoPaiSDK");
        builder.setProperty("funId", bean.funId);
        builder.setProperty("contentType", bean.contentType);
        builder.setProperty("composeCount", bean.composeCount);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
