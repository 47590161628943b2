package com.taobao.tixel.tracking.model.android;

/**
 * What the device reports of its system, each list as alternating names and values: the build
 * properties, the package manager's features, and the full getprop output.
 */
public class SystemReport {
    public String[] systemProperties;
    public String[] pmProperties;
    public String[] getprop;
}
