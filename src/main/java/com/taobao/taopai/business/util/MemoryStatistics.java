/*
 * Names the keys of a memory summary map whose values are numeric strings, and reads one of them
 * as a double with a default of 0.
 */
package com.taobao.taopai.business.util;

import java.util.Map;

public final class MemoryStatistics {

    /**
     * Each constant is a key to pass to getDouble along with the summary map.
     */
    public static final String SUMMARY_JAVA_HEAP = "summary.java-heap";
    public static final String SUMMARY_NATIVE_HEAP = "summary.native-heap";
    public static final String SUMMARY_TOTAL_PSS = "summary.total-pss";
    public static final String SUMMARY_CODE = "summary.code";
    public static final String SUMMARY_GRAPHICS = "summary.graphics";
    public static final String SUMMARY_SYSTEM = "summary.system";
    public static final String SUMMARY_PRIVATE_OTHER = "summary.private-other";
    public static final String SUMMARY_STACK = "summary.stack";

    /**
     * Parses the value stored under the given key, or returns 0 when it is missing or not a number.
     */
    public static double getDouble(Map<String, String> memoryStats, String summaryEnviPss) {
        String value = memoryStats.get(summaryEnviPss);
        if (value == null) {
            return 0.0;
        }
        try {
            // Any parse failure, e.g. "abc", falls through to 0.0, while "12.5" yields 12.5.
            return Double.parseDouble(value);
        } catch (Throwable e) {
        }
        return 0.0;
    }

}
