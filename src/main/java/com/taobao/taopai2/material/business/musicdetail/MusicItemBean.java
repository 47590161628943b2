package com.taobao.taopai2.material.business.musicdetail;

import java.io.Serializable;
import java.util.List;

/**
 * A track as the music service lists it; url and waveUrl (audio and waveform files) come with its
 * info. Times are in milliseconds.
 */
public class MusicItemBean implements Serializable {
    public String id;
    public String audioId;
    public int vendorType;
    public String name;
    public String author;
    public String logoUrl;
    public long duration;
    public boolean hasLike;
    public List<String> iconList;
    public String dataFrom;
    public String url;
    public String waveUrl;
    public long refrainStartTime;
    public long refrainEndTime;
}
