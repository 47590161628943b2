// Stand-in for the avplayer SDK's aspect-ratio modes (com.taobao.avplayer.DWAspectRatio).
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER
}
