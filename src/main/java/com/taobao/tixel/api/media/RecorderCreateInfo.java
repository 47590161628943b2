package com.taobao.tixel.api.media;

/**
 * What a recording is made of: the output path, the audio format, the video size and the
 * transform of the input texture, and the speed (2 records twice as fast).
 */
public class RecorderCreateInfo {
    public String path;
    public int audioSampleRate;
    public int audioChannels;
    public float speed = 1.0f;
    public int videoWidth;
    public int videoHeight;
    public int videoInputWidth;
    public int videoInputHeight;
    public float[] videoTransform;
    public boolean isFlipY;
}
