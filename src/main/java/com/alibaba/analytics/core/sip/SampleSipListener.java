package com.alibaba.analytics.core.sip;

import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.Random;

/**
 * Decides, from the sample rates in the orange namespace "utanalytics", whether this process uploads through the
 * sip strategies. A rate runs from 0 (never) to 10000 (always) and is held against one bucket drawn per process;
 * an update of the namespace applies at once.
 */
final class SampleSipListener implements OConfigListener {
    static final String NAMESPACE = "utanalytics";
    static final String KEY_SIP_SAMPLE = "sip_sample";
    static final String KEY_AMDC_SIP_SAMPLE = "amdc_sip_sample";
    private static final int FULL = 10000;
    private static final SampleSipListener instance = new SampleSipListener();

    private final int bucket = new Random().nextInt(FULL);
    private boolean registered;
    private volatile boolean sipEnable;
    private volatile boolean amdcSipEnable;

    static SampleSipListener getInstance() {
        return instance;
    }

    synchronized void init() {
        if (!registered) {
            registered = true;
            OrangeConfig.getInstance().registerListener(new String[]{NAMESPACE}, this, true);
        }
        onConfigUpdate(NAMESPACE, OrangeConfig.getInstance().getConfigs(NAMESPACE));
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> args) {
        sipEnable = isSampled(args, KEY_SIP_SAMPLE);
        amdcSipEnable = isSampled(args, KEY_AMDC_SIP_SAMPLE);
    }

    private boolean isSampled(Map<String, String> args, String key) {
        String rate = args == null ? null : args.get(key);
        try {
            return rate != null && bucket < Integer.parseInt(rate.trim());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    boolean isSipEnable() {
        return sipEnable;
    }

    boolean isAmdcSipEnable() {
        return amdcSipEnable;
    }
}
