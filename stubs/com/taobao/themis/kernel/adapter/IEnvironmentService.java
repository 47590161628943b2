// Stand-in for the themis container's host-environment adapter type (com.taobao.themis.kernel.adapter.IEnvironmentService).
package com.taobao.themis.kernel.adapter;

import android.app.Application;

public interface IEnvironmentService {
    Application getApplicationContext();

    String getAppName();

    String getAppVersion();
}
