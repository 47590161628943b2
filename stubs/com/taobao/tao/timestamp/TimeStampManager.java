// Stand-in for the host's server-time keeper (com.taobao.tao.timestamp.TimeStampManager): the device clock plus the
// offset to the server's clock last learned (none until one is set).
package com.taobao.tao.timestamp;

public final class TimeStampManager {
    private static final TimeStampManager INSTANCE = new TimeStampManager();
    private volatile long offset;

    public static TimeStampManager instance() {
        return INSTANCE;
    }

    /** Learns the server's clock from a time it reported, in milliseconds. */
    public void setServerTime(long serverTimeMillis) {
        offset = serverTimeMillis - System.currentTimeMillis();
    }

    public long getCurrentTimeStamp() {
        return System.currentTimeMillis() + offset;
    }
}
