/*
 * Sets preview and picture sizes as width-height pairs and a recording hint, followed by commit.
 */
package com.taobao.tixel.android.camera;

public interface StreamConfiguration {
    void setPreviewSize(int[] wh);

    void setPictureSize(int[] wh);

    void setRecordingHint();

    void commit();
}
