// Stand-in for the mtop business layer's login hook (com.taobao.tao.remotebusiness.login.IRemoteLogin).
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
}
