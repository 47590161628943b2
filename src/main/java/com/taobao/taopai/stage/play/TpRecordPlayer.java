package com.taobao.taopai.stage.play;

/**
 * The player of a recording's second (duet) source.
 */
public interface TpRecordPlayer {

    /**
     * 播放状态的监听
     */
    interface IPlayListener {

        /**
         * 初始化成功
         */
        void onPrepared();


        /**
         * 播放完毕
         */
        void onFinish();

    }
}
