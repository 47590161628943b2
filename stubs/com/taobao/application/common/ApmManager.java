// Stand-in for the APM SDK's entry (com.taobao.application.common): the app-state preferences that its helpers write.
package com.taobao.application.common;

import com.taobao.application.common.data.AppPreferencesImpl;

public final class ApmManager {
    private ApmManager() {
    }

    public static IAppPreferences getAppPreferences() {
        return AppPreferencesImpl.instance();
    }
}
