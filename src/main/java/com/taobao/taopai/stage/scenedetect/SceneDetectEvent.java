/*
 * Event codes for scene detection: start is 1, result 2, stop 3.
 */
package com.taobao.taopai.stage.scenedetect;

public @interface SceneDetectEvent {
    int EVENT_RESULT = 2;
    int EVENT_START = 1;
    int EVENT_STOP = 3;
}
