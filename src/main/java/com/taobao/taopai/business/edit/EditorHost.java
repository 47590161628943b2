/*
 * Single callback a host implements to learn a video cut finished.
 */
package com.taobao.taopai.business.edit;

public interface EditorHost {
    void onCutFinish();
}
