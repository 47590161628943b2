/*
 * Callback for a like-music request: success carries no data, and failures use the inherited
 * IRequestFailListener methods.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 音乐喜欢接口监听
 **/
public interface IMusicLoveListener extends IRequestFailListener {
    void onSuccess();

}
