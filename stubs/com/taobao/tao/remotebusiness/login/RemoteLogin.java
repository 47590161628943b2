// Stand-in for the mtop business layer's login registry (com.taobao.tao.remotebusiness.login.RemoteLogin): the login
// implementation of each mtop instance.
package com.taobao.tao.remotebusiness.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.intf.Mtop;

public final class RemoteLogin {
    private static final Map<String, IRemoteLogin> LOGINS = new ConcurrentHashMap<>();

    private RemoteLogin() {
    }

    public static void setLoginImpl(Mtop mtop, IRemoteLogin login) {
        LOGINS.put(mtop.getInstanceId(), login);
    }

    public static IRemoteLogin getLoginImpl(Mtop mtop) {
        return LOGINS.get(mtop.getInstanceId());
    }
}
