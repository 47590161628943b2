package com.taobao.taopai.container.edit.mediaeditor;

/**
 * 编辑器的接口
 * 1、负责Music编辑
 * 2、Effect编辑
 * 3、Decoration编辑
 * 4、视频编辑
 *
 */
public interface IMediaEditor {

    /**
     * 保存
     */
    void commit();

}
