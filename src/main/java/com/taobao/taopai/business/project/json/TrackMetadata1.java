package com.taobao.taopai.business.project.json;

import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.nle.Track;

import java.io.File;

/**
 * What the media pages keep on a track: the clip's source facts, a filter's or a music's choice.
 * duration and scrolls (a music's scroll offset) are in seconds.
 */
public class TrackMetadata1 extends Metadata<Track> {
    public String name;
    public String tid;
    public float duration;
    public String dirPath;
    public File dir;
    public String coverURL;
    public int index;
    public int position;
    public int rawIndex;
    public boolean clipped;
    public long fileSize;
    public int audioType;
    public int audioTypeId;
    public int bitRate;
    public int width;
    public int height;
    public long totalFrame;
    public float scrolls;
}
