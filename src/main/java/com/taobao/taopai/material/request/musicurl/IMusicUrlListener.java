/*
 * Receives a track's details on success; failures arrive through the inherited fail callback.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.listener.IRequestFailListener;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

public interface IMusicUrlListener extends IRequestFailListener {
    void onSuccess(MusicItemBean musicItem);
}
