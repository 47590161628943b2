// Stand-in for the themis container SDK's entry (com.taobao.themis.inside.TMSSDK): keeps the application it runs in.
package com.taobao.themis.inside;

import android.app.Application;

public final class TMSSDK {
    private static volatile Application application;

    private TMSSDK() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInited() {
        return application != null;
    }

    public static Application getApplication() {
        return application;
    }
}
