// Stand-in for the media pick library (com.taobao.android.mediapick): one item that a pick grid shows.
package com.taobao.android.mediapick.media;

import java.io.Serializable;

public abstract class Media implements Serializable {
    /** Its row id in its store. */
    public int id;
}
