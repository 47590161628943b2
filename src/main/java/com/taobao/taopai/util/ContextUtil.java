/*
 * Static helpers for a quick connectivity check, for rethrowing errors that must not be swallowed,
 * and for mapping a channel count to a channel-layout bit mask.
 */
package com.taobao.taopai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ContextUtil {
    /**
     * 判断是否网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Any exception while querying the connectivity service is printed and reported as
        // connected, so a failed query is never treated as offline.
        try
        {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = com.alibaba.wireless.security.aopsdk.replace.android.net.ConnectivityManager.getActiveNetworkInfo(connectivity);
            if (info != null) {
                if (info.isAvailable()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * Meant for the start of a catch block: VM errors, thread death and linkage errors are
     * rethrown, and every other throwable returns normally for the caller to handle.
     */
    public static void throwIfFatal(Throwable e) {
        if (e instanceof VirtualMachineError) {
            throw (VirtualMachineError) e;
        }
        if (e instanceof ThreadDeath) {
            throw (ThreadDeath) e;
        }
        if (e instanceof LinkageError) {
            throw (LinkageError) e;
        }
    }

    /**
     * Only 1 and 2 channels are mapped; any other count, such as 0 or 6, returns 0.
     */
    public static long getDefaultChannelLayout(int numberOfChannels) {
        long channelLayout = 0;
        switch (numberOfChannels) {
            case 1:
                // mono: front center
                channelLayout = 4L;
                break;
            case 2:
                // stereo: front left | front right
                channelLayout = 3L;
                break;
        }
        return channelLayout;
    }
}
