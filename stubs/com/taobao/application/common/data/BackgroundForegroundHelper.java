// Stand-in for the APM SDK's foreground helper (com.taobao.application.common.data): writes the app's background flag.
package com.taobao.application.common.data;

public class BackgroundForegroundHelper {
    public void setIsInBackground(boolean inBackground) {
        AppPreferencesImpl.instance().putBoolean("isInBackground", inBackground);
    }
}
