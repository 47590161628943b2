/*
 * Callback contract for the loved-music list request: onSuccess delivers a MusicListBean, and
 * failures arrive through the inherited IRequestFailListener methods.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

/**
 * 音乐喜欢列表接口监听
 **/
public interface IMusicLoveListListener extends IRequestFailListener {
    void onSuccess(final MusicListBean musicList);
}
