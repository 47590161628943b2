package com.taobao.taopai.stage;

/**
 * 播放状态的监听
 */
public interface TpRecordPlayer$IPlayListener {

    /**
     * 初始化成功
     */
    void onPrepared();


    /**
     * 播放完毕
     */
    void onFinish();

}
