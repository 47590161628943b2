/*
 * Reads a CPU core's frequency from sysfs by joining a core number with one of the path suffixes
 * below.
 */
package com.taobao.taopai.android.system;

import com.taobao.tixel.io.FileContent;

public final class SystemStatistics {

    public static final String CPU_SCALING_CUR_FREQ = "/cpufreq/scaling_cur_freq";

    public static final String CPU_SCALING_MIN_FREQ = "/cpufreq/scaling_min_freq";

    public static final String CPU_SCALING_MAX_FREQ = "/cpufreq/scaling_max_freq";

    public static long readSystemProcessorL(int coreNo, String freqType) {
        // Core 2 with CPU_SCALING_MAX_FREQ reads
        // /sys/devices/system/cpu/cpu2/cpufreq/scaling_max_freq.
        return FileContent.readLong("/sys/devices/system/cpu/cpu" + coreNo + freqType);
    }

}
