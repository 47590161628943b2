/*
 * Serializable record for one video: size, rotation, duration, path, trim points, selection state
 * and ordering sequence. equals and hashCode use only the path, while compareTo orders by
 * sequence, so sorting and equality follow different fields. getContentUri builds a MediaStore uri
 * from videoId. getUri chooses that uri on Android Q and later and a file uri from the path
 * otherwise. Display size swaps width and height for quarter-turn rotations.
 */
package com.taobao.taopai.business.record.model;

import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.taobao.taopai.android.os.BuildCompat;

import java.io.File;
import java.io.Serializable;

/**
 * 视频信息
 */
public class VideoInfo implements Serializable, Comparable<VideoInfo> {

    /**
     * Default for outPoint, so a new instance carries Long.MAX_VALUE as its end position until one
     * is set.
     */
    public static final long OUT_POINT_AUTO = Long.MAX_VALUE;

    /* the video id */
    public long videoId;
    /* 宽 */
    private int width;
    /* 高 */
    private int height;
    /* 旋转角度 */
    private int rotation;
    /* 时长 */
    private long duration;
    /* 视频路径 */
    private String path;
    /* 添加时间 */
    private long time;
    /* 编号 视频顺序使用 */
    private int sequence;

    /**
     * The starting position.
     */
    public long inPoint = 0L;

    /**
     * The ending position.
     */
    public long outPoint = OUT_POINT_AUTO;

    /**
     * Whether the video is checked;
     */
    public boolean checked = false;

    @Nullable
    public int[] cropRect;
    public int defaultindex;
    private int ratioType;
    public String type;  //video type


    /**
     * The path is the only field set here, and equals and hashCode dereference it, so a null path
     * makes them throw.
     */
    public VideoInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (o instanceof VideoInfo) {
            final VideoInfo rhs = (VideoInfo) o;
            // Two instances with the same path are equal whatever their other fields.
            return this.path.equals(rhs.path);
        }

        return super.equals(o);
    }

    public Uri getContentUri() {
        // A videoId of 0 counts as absent and yields null; e.g. videoId 42 yields the external
        // video content uri ending in "/42".
        if (this.videoId != 0) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
        } else {
            return null;
        }
    }

    public int getDisplayHeight() {
        // Only 90 and 270 swap, e.g. stored 1920x1080 at 90 displays 1080 wide and 1920 high; 180
        // or -90 keep the stored values.
        if (rotation == 90 || rotation == 270) {
            return width;
        }
        return height;
    }

    public int getDisplayWidth() {
        if (rotation == 90 || rotation == 270) {
            return height;
        }
        return width;
    }

    @Deprecated
    public Uri getUri() {
        // On Q and later the path is ignored and videoId is used even when it is 0.
        if (BuildCompat.isAtLeastQ()) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(videoId)).build();
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    @Override
    public String toString() {
        return "VideoInfo [path=" + path + ", sequence=" + sequence + "]";
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int compareTo(VideoInfo another) {
        // Ascending by sequence: sequence 3 against 5 returns -2, placing this video first.
        return (sequence - another.sequence);
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    @Deprecated
    public String getPath() {
        return path;
    }

    public int getRatioType() {
        return ratioType;
    }

    public int getRotation() {
        return rotation;
    }

    public int getSequence() {
        return sequence;
    }

    public long getTime() {
        return time;
    }

    public int getWidth() {
        return width;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
