package com.alibaba.analytics.core.sip;

import com.alibaba.analytics.core.sync.BizResponse;
import com.alibaba.analytics.core.sync.ITnetHostPortStrategy;
import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.orange.OrangeConfig;

/**
 * The one fixed upload address, "host:port", set under TnetSipManager.TAG_STATIC_TNET_HOST_PORT in the orange
 * namespace "utanalytics"; null when it is missing or malformed. Answers change nothing.
 */
final class TnetDefaultSipHostPortStrategy implements ITnetHostPortStrategy {

    @Override
    public TnetHostPort getTnetHostPort() {
        String value = OrangeConfig.getInstance().getConfig(SampleSipListener.NAMESPACE,
                TnetSipManager.TAG_STATIC_TNET_HOST_PORT, null);
        return SipStrategyList.parse(value);
    }

    @Override
    public void response(BizResponse bizResponse) {
    }
}
