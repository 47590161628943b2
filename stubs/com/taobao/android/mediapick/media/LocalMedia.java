// Stand-in for the media pick library (com.taobao.android.mediapick): a MediaStore row (media type 1 image, 3 video,
// as MediaStore's), with its time added in seconds and its size in bytes.
package com.taobao.android.mediapick.media;

import android.net.Uri;

public class LocalMedia extends Media {
    public String path;
    public transient Uri uri;
    public String displayName;
    public String mimeType;
    public int mediaType;
    public int width;
    public int height;
    public int orientation;
    public long dateAddTime;
    public long fileSize;

    /** One row stays the same media across queries. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        LocalMedia other = (LocalMedia) o;
        return id == other.id && mediaType == other.mediaType;
    }

    @Override
    public int hashCode() {
        return id * 31 + mediaType;
    }
}
