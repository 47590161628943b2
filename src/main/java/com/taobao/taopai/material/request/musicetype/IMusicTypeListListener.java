/*
 * Receives the music category list on success; failures arrive through the inherited fail
 * callback.
 */
package com.taobao.taopai.material.request.musicetype;

import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.material.listener.IRequestFailListener;

import java.util.List;

public interface IMusicTypeListListener extends IRequestFailListener {
    void onSuccess(List<MusicCategoryBean> data);
}
