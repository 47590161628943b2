// Stand-in for the UT analytics SDK's app description (com.ut.mini.IUTApplication), which the app hands to UTAnalytics.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public interface IUTApplication {
    boolean isUTLogEnable();

    IUTRequestAuthentication getUTRequestAuthInstance();

    String getUTChannel();

    IUTCrashCaughtListner getUTCrashCraughtListener();

    String getUTAppVersion();

    boolean isUTCrashHandlerDisable();

    boolean isAliyunOsSystem();
}
