/*
 * Integer-valued configuration key for a bit set, with a default mask plus an array of bit names
 * and an array of bit values, both stored as given without copying or length checks; instances
 * come only from of().
 */
package com.taobao.tixel.configuration;

public final class BitSet32Key extends Key<Integer> {
    public final int defaultValue;
    public final String[] bitNames;
    public final int[] bitValues;

    private BitSet32Key(String name, int defaultValue, String[] bitNames, int[] bitValues) {
        super(name);
        this.defaultValue = defaultValue;
        this.bitNames = bitNames;
        this.bitValues = bitValues;
    }

    public static BitSet32Key of(String name, int defaultValue, String[] bitNames, int[] bitValues) {
        return new BitSet32Key(name, defaultValue, bitNames, bitValues);
    }
}
