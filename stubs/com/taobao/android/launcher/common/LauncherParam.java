// Stand-in for the host launcher's parameters (com.taobao.android.launcher.common.LauncherParam): the runtime facts as a map.
package com.taobao.android.launcher.common;

import java.util.HashMap;
import java.util.Map;

public final class LauncherParam {
    private LauncherParam() {
    }

    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", LauncherRuntime.sAppVersion);
        params.put("packageName", LauncherRuntime.sPackageName);
        params.put("ttid", LauncherRuntime.sTTID);
        params.put("processName", LauncherRuntime.sProcessName);
        return params;
    }
}
