// Stand-in for the host's global holder com.taobao.tao.Globals: the Application that the app sets at start.
package com.taobao.tao;

import android.app.Application;

public final class Globals {
    private static Application sApplication;

    private Globals() {
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }
}
