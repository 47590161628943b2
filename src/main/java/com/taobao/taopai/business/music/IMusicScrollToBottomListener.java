/*
 * Callback interface with one method, fired when the music list reaches its end.
 */
package com.taobao.taopai.business.music;

/**
 * 音乐列表滚动到底部时的回调
 * */
public interface IMusicScrollToBottomListener {

    void onScrollToBottom();
}
