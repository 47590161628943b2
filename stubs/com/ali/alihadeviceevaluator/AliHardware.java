// Stand-in for the device evaluator SDK: scores this device from its processor count and memory.
package com.ali.alihadeviceevaluator;

public final class AliHardware {

    private AliHardware() {
    }

    /** 0 to 100: ten points per processor and per 512 MB of heap the VM may use, capped. */
    public static int getDeviceScore() {
        Runtime runtime = Runtime.getRuntime();
        int score = runtime.availableProcessors() * 10 + (int) (runtime.maxMemory() / (512L << 20)) * 10;
        return Math.min(100, score);
    }

    /** 0: high, 1: medium, 2: low end. */
    public static int getDeviceLevel() {
        int score = getDeviceScore();
        return score >= 80 ? 0 : score >= 50 ? 1 : 2;
    }
}
