// Stand-in for the media pick library (com.taobao.android.mediapick): a folder of MediaStore; path is its newest
// media, bucketId -1 the folder of all media of bucketType.
package com.taobao.android.mediapick.media;

public class MediaBucket extends LocalMedia {
    public int bucketId;
    public int bucketType;
    public int count;
}
