/*
 * Reports one billing count for a basic shoot: it builds a charge record from the given content
 * type and passes it to the shared charge instance.
 */
package com.taobao.taopai.business.charge;

import com.taobao.android.taopai.charge.data.TpChargeBean;
import com.taobao.android.taopai.charge.impl.ChargeInstance;

public final class TpBillingHelper {

    public static void chargeReport(String contentType) {
        final TpChargeBean.Builder chargeBeanBuilder = new TpChargeBean.Builder();
        chargeBeanBuilder.setFunId("basic_shoot");
        chargeBeanBuilder.setContentType(contentType);
        // The compose count is always the string "1", so each call counts exactly one piece of
        // content.
        chargeBeanBuilder.setComposeCount(String.valueOf(1));
        TpChargeBean chargeBean = chargeBeanBuilder.build();

        ChargeInstance.getInstance().sendCount(chargeBean);
    }
}
