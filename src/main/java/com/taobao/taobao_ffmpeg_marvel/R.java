package com.taobao.taobao_ffmpeg_marvel;

public final class R {
    private R() {}
}
