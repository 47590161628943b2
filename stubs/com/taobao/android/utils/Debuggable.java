// Stand-in for the host's debug switch com.taobao.android.utils.Debuggable: whether the app is a debuggable build.
package com.taobao.android.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.taobao.tao.Globals;

public final class Debuggable {
    private Debuggable() {
    }

    public static boolean isDebug() {
        Application app = Globals.getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
