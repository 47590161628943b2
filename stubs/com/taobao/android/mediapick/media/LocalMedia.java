// Stand-in for the media pick library (com.taobao.android.mediapick): a MediaStore row (media type 1 image, 2 video).
package com.taobao.android.mediapick.media;

import android.net.Uri;
import android.text.TextUtils;

public class LocalMedia extends Media {
    public long id;
    public String path;
    public transient Uri uri;
    public String displayName;
    public String mimeType;
    public int mediaType;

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
        return id == other.id && mediaType == other.mediaType && TextUtils.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + mediaType;
    }
}
