/*
 * Detects one device family by comparing the build brand with a fixed string and the build model
 * with a three-entry list, both read through a wrapper class for Build.
 */
package com.taobao.taopai.util;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.ArrayList;

public final class PhoneUtils
{
    private static final ArrayList sMate30ModelList = new ArrayList();
    static {
        sMate30ModelList.add("TAS-AL00");
        sMate30ModelList.add("TAS-TL00");
        sMate30ModelList.add("TAS-AN00");
    }

    public static boolean isHuaWeiMate30() {
        // Both checks are exact and case-sensitive, so a listed model under any other brand string
        // returns false.
        if ("HUAWEI".equals(Build.getBRAND()) && sMate30ModelList.contains(Build.getMODEL())) {
            return true;
        }
        return false;
    }
}
