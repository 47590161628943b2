// Stand-in for the WindVane web container SDK (android.taobao.windvane.WindVaneSDK): keeps the environment, the app
// parameters and the cache folder ("<cache dir>/<name>") it is set up with. Pages are shown by Android's WebView here.
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;

import java.io.File;

public final class WindVaneSDK {
    private static volatile EnvEnum envMode = EnvEnum.ONLINE;
    private static volatile WVAppParams params;
    private static volatile File cacheDir;

    private WindVaneSDK() {
    }

    public static void setEnvMode(EnvEnum env) {
        envMode = env;
    }

    public static EnvEnum getEnvMode() {
        return envMode;
    }

    public static void init(Context context, String cacheDirName, WVAppParams appParams) {
        if (appParams == null || appParams.appKey == null) {
            throw new IllegalArgumentException("WindVane needs app params with an app key");
        }
        File dir = new File(context.getCacheDir(), cacheDirName);
        dir.mkdirs();
        cacheDir = dir;
        params = appParams;
    }

    public static boolean isInitialized() {
        return params != null;
    }

    public static WVAppParams getParams() {
        return params;
    }

    public static File getCacheDir() {
        return cacheDir;
    }
}
