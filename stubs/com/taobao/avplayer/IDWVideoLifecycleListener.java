// Stand-in for the avplayer SDK's video lifecycle listener (com.taobao.avplayer.IDWVideoLifecycleListener).
package com.taobao.avplayer;

public interface IDWVideoLifecycleListener {
}
