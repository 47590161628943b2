package com.taobao.taopai.media;

import java.util.Objects;

/**
 * A range of a media file placed on a timeline, in microseconds: [inPoint, outPoint) of the
 * timeline, read from the file at startTime.
 */
public final class MediaSegment {

    public String path;

    public long startTime;

    public long inPoint;

    public long outPoint;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaSegment)) {
            return false;
        }
        MediaSegment that = (MediaSegment) o;
        return startTime == that.startTime && inPoint == that.inPoint && outPoint == that.outPoint
                && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, startTime, inPoint, outPoint);
    }
}
