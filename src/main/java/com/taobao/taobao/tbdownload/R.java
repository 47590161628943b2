package com.taobao.taobao.tbdownload;

public final class R {
    private R() {}
}
