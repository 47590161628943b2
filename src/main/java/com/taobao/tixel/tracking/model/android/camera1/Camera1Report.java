package com.taobao.tixel.tracking.model.android.camera1;

import java.util.Map;

/**
 * The parameters of one Camera1 camera, by name.
 */
public class Camera1Report {
    public int cameraId;
    public Map<String, String> characteristics;
}
