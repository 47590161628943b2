/*
 * Adapts a SipStrategyList to ITnetHostPortStrategy, forwarding host/port lookups, the AMDC sip
 * count and each response's success flag to it. If building the list throws, the error is logged
 * and the strategy degrades: lookups return null and the count returns 0.
 */
package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.alibaba.analytics.utils.Logger;

final class TnetAmdcSipHostPortStrategy implements ITnetHostPortStrategy {
    private SipStrategyList sipStrategyList;
    
    public TnetAmdcSipHostPortStrategy() {
        super();
        this.sipStrategyList = null;
        try {
            this.sipStrategyList = new SipStrategyList();
        }
        catch (Throwable e) {
            Logger.e();
            this.sipStrategyList = null;
        }
    }
    
    final int getAmdcSipNumber() {
        int number = 0;
        if (this.sipStrategyList != null) {
            number = this.sipStrategyList.getAmdcSipNumber();
        }
        return number;
    }
    
    public final TnetHostPort getTnetHostPort() {
        TnetHostPort hostPort;
        if (this.sipStrategyList == null) {
            hostPort = null;
        }
        else {
            hostPort = this.sipStrategyList.getTnetHostPort();
        }
        return hostPort;
    }
    
    public final void response(BizResponse bizResponse) {
        if (this.sipStrategyList != null) {
            // Only the success flag is forwarded; a null bizResponse throws here, even when the
            // list is missing.
            this.sipStrategyList.response(bizResponse.isSuccess());
        }
    }
}
