// Stand-in for the APM adapter's second init step (com.taobao.monitor.adapter.TBAPMAdapterLauncherPart2): records the
// launcher start time that the first step was given.
package com.taobao.monitor.adapter;

import android.app.Application;

import java.util.Map;

public class TBAPMAdapterLauncherPart2 {
    private static volatile long launcherStartTime = -1;

    public void init(Application application, Map<String, Object> params) {
        Object startTime = params.get("appLauncherStartTime");
        launcherStartTime = startTime instanceof Long ? (Long) startTime : -1;
    }

    public static long getLauncherStartTime() {
        return launcherStartTime;
    }
}
