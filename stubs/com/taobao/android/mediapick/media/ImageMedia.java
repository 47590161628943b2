// Stand-in for the media pick library (com.taobao.android.mediapick): an image of MediaStore.
package com.taobao.android.mediapick.media;

public class ImageMedia extends LocalMedia {
}
