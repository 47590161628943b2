// Stand-in for the media pick library (com.taobao.android.mediapick): a video of MediaStore, duration in ms.
package com.taobao.android.mediapick.media;

public class VideoMedia extends LocalMedia {
    public long duration;
}
