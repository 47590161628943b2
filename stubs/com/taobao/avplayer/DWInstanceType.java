// Stand-in for the avplayer SDK's instance types (com.taobao.avplayer.DWInstanceType).
package com.taobao.avplayer;

public enum DWInstanceType {
    VIDEO
}
