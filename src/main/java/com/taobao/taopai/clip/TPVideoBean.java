/*
 * Holds one clip: its file path, its duration in milliseconds and the per-file scale used to
 * compute timeline length; the copy constructor duplicates all three fields.
 */
package com.taobao.taopai.clip;

public final class TPVideoBean {

    public String videoFile;
    public long videoTimes;// 视频时长 毫秒
    public float timeScale = 1.0f; //针对当前文件的加速倍数

    public TPVideoBean(TPVideoBean victim) {
        this.videoFile = victim.videoFile;
        this.videoTimes = victim.videoTimes;
        this.timeScale = victim.timeScale;
    }

    public TPVideoBean() {
    }

    @Override
    public final String toString() {
        return "[videoFile:" + videoFile + "," + "videoTimes:" + videoTimes + "]";
    }

}
