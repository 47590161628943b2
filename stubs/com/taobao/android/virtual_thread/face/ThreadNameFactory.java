// Stand-in for the virtual-thread library's thread namer (com.taobao.android.virtual_thread.face.ThreadNameFactory).
package com.taobao.android.virtual_thread.face;

public interface ThreadNameFactory {
    String newThreadName();
}
