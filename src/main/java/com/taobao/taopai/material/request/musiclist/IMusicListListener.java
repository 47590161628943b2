/*
 * Receives one page of music on success; failures arrive through the inherited fail callback.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

public interface IMusicListListener extends IRequestFailListener {
    void onSuccess(MusicListBean musicList);
}
