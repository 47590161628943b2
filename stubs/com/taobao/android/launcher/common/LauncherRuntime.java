// Stand-in for the host launcher's runtime facts (com.taobao.android.launcher.common.LauncherRuntime), set at start-up.
package com.taobao.android.launcher.common;

public final class LauncherRuntime {
    public static String sAppVersion;
    public static String sPackageName;
    public static String sTTID;
    public static String sProcessName;

    private LauncherRuntime() {
    }
}
