package com.alibaba.analytics.core.sip;

import android.text.TextUtils;

import com.alibaba.analytics.core.sync.TnetHostPort;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload addresses handed out by the address service, read once from "amdc_sip_ips" ("ip,ip,...") and
 * "amdc_sip_port" in the orange namespace "utanalytics". Uploads go to the current address until it has failed
 * MAX_FAIL times in a row; then the next address takes over, and the failed one starts again from zero.
 */
final class SipStrategyList {
    static final String KEY_IPS = "amdc_sip_ips";
    static final String KEY_PORT = "amdc_sip_port";
    static final int MAX_FAIL = 3;

    private final List<SipConnStrategy> strategies = new ArrayList<>();
    private final int port;
    private int current;

    SipStrategyList() {
        OrangeConfig config = OrangeConfig.getInstance();
        String ips = config.getConfig(SampleSipListener.NAMESPACE, KEY_IPS, "");
        for (String ip : ips.split(",")) {
            if (!TextUtils.isEmpty(ip.trim())) {
                strategies.add(new SipConnStrategy(ip.trim()));
            }
        }
        // a missing or malformed port throws, and TnetAmdcSipHostPortStrategy then works without a list
        port = Integer.parseInt(config.getConfig(SampleSipListener.NAMESPACE, KEY_PORT, "").trim());
    }

    synchronized int getAmdcSipNumber() {
        return strategies.size();
    }

    synchronized TnetHostPort getTnetHostPort() {
        return strategies.isEmpty() ? null : new TnetHostPort(strategies.get(current).getIp(), port);
    }

    synchronized void response(boolean success) {
        if (strategies.isEmpty()) {
            return;
        }
        SipConnStrategy strategy = strategies.get(current);
        if (success) {
            strategy.setFailCount();
            return;
        }
        strategy.countFail();
        if (strategy.getFailCount() >= MAX_FAIL) {
            strategy.setFailCount();
            current = (current + 1) % strategies.size();
        }
    }

    /** "host:port" as an address; null when it isn't one. */
    static TnetHostPort parse(String hostPort) {
        if (TextUtils.isEmpty(hostPort)) {
            return null;
        }
        int colon = hostPort.lastIndexOf(':');
        try {
            return colon <= 0 ? null
                    : new TnetHostPort(hostPort.substring(0, colon).trim(), Integer.parseInt(hostPort.substring(colon + 1).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
