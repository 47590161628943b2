package com.taobao.taobao.virtualthread;

public final class R {
    private R() {}
}
