/*
 * Tracks one IP address with a count of failures against it; countFail increments the count and
 * setFailCount resets it to zero.
 */
package com.alibaba.analytics.core.sip;

final class SipConnStrategy {
    private String ip;
    private int failCount;

    public SipConnStrategy(String ip) {
        super();
        this.ip = ip;
        this.failCount = 0;
    }

    public final void countFail() {
        this.failCount++;
    }

    public final int getFailCount() {
        return this.failCount;
    }

    public final String getIp() {
        return this.ip;
    }

    public final void setFailCount() {
        this.failCount = 0;
    }
}
