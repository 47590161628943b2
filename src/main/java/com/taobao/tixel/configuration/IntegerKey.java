/*
 * Integer key with a fixed name, "exporter/audio/bitrate", and a fixed default of 128000; of()
 * takes no arguments.
 */
package com.taobao.tixel.configuration;

public final class IntegerKey extends Key<Integer> {
    public final int defaultValue;

    private IntegerKey() {
        super("exporter/audio/bitrate");
        defaultValue = 128_000;
    }

    public static IntegerKey of() {
        return new IntegerKey();
    }
}
