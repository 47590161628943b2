// Stand-in for the marvel engine's frame listener (com.alibaba.marvel.java): the frame comes as an RGBA buffer and as FrameData.
package com.alibaba.marvel.java;

import com.alibaba.marvel.toolbox.ToolBox;

public interface OnFrameCallback {
    default void onProcess(String key, int status, Object result) {
    }

    default void onError(String key, String error) {
    }

    default void onSuccess(ToolBox.FrameData frameData) {
    }

    default void onFail(String error) {
    }
}
