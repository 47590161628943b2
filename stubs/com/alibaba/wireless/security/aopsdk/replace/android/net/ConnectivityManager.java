// Stand-in for the aopsdk wrapper of android.net.ConnectivityManager (outside): hands on to Android.
package com.alibaba.wireless.security.aopsdk.replace.android.net;

import android.net.NetworkInfo;

public class ConnectivityManager {
    public static NetworkInfo getActiveNetworkInfo(android.net.ConnectivityManager manager) {
        return manager.getActiveNetworkInfo();
    }
}
