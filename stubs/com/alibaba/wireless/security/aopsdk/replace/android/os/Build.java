// Stand-in for the aopsdk wrapper of android.os.Build (outside): reads Android's fields.
package com.alibaba.wireless.security.aopsdk.replace.android.os;

public class Build {
    public static String getBRAND() {
        return android.os.Build.BRAND;
    }

    public static String getMODEL() {
        return android.os.Build.MODEL;
    }

    public static String getPRODUCT() {
        return android.os.Build.PRODUCT;
    }

    public static String getMANUFACTURER() {
        return android.os.Build.MANUFACTURER;
    }

    public static class VERSION {
        public static String getRELEASE() {
            return android.os.Build.VERSION.RELEASE;
        }
    }
}
