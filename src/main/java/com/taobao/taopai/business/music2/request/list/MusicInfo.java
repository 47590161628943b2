package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

/**
 * A track as the music pages show, play and return it. filePath and wavePath are set once its
 * resource is downloaded; times are in milliseconds.
 */
public class MusicInfo implements Serializable {
    public String musicId;
    public String audioId;
    public int vendorType;
    public String name;
    public String author;
    public String logo;
    public int type;
    public long duration;
    public boolean hasLike;
    public boolean selected;
    public int state;
    public List<String> iconList;
    public String dataFrom;
    public String filePath;
    public String wavePath;
    public long refrainStartTime;
    public long refrainEndTime;
    public MusicAttr musicAttr;

    /** A top-list track carries its tag icons. */
    public boolean isHadTopIcon() {
        return iconList != null && !iconList.isEmpty();
    }

    /** The part of the track that is used: in and out points and the scroll offset. */
    public static class MusicAttr implements Serializable {
        public long in;
        public long out;
        public long scroll;
    }
}
