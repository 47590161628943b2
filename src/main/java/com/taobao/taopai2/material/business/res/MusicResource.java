package com.taobao.taopai2.material.business.res;

/**
 * A downloaded track: the local audio and waveform files and its refrain, in milliseconds.
 */
public class MusicResource {
    public String musicPath;
    public String musicWavePath;
    public long refrainStartTime;
    public long refrainEndTime;
}
