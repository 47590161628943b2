// Stand-in for the APM SDK's app-state preferences (com.taobao.application.common).
package com.taobao.application.common;

public interface IAppPreferences {
    boolean getBoolean(String key, boolean defaultValue);
}
