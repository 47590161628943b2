// Stand-in for the device evaluator SDK's hardware entry point: one instance that scores the device as AliHardware does.
package com.ali.alihadeviceevaluator;

public final class AliHAHardware {

    private static final AliHAHardware INSTANCE = new AliHAHardware();

    private AliHAHardware() {
    }

    public static AliHAHardware getInstance() {
        return INSTANCE;
    }
}
