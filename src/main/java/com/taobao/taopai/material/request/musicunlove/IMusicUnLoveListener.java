/*
 * Is told when the unlike request succeeds, with no data; failures arrive through the inherited
 * fail callback.
 */
package com.taobao.taopai.material.request.musicunlove;

import com.taobao.taopai.material.listener.IRequestFailListener;

public interface IMusicUnLoveListener extends IRequestFailListener {
    void onSuccess();
}
