/*
 * Reads the current time from TimeStampManager, in milliseconds or as whole seconds in a string.
 */
package com.taobao.taobaocompat.lifecycle;

import com.taobao.tao.timestamp.TimeStampManager;

public final class TimestampSynchronizer {

    public static String getServerTimeString() {
        // Integer division drops the milliseconds, so 12345678 becomes "12345".
        return String.valueOf(getServerTime() / 1000L);
    }

    public static long getServerTime() {
        return TimeStampManager.instance().getCurrentTimeStamp();
    }
}
