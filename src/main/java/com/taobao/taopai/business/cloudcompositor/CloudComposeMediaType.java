/*
 * Integer codes that tell an image input from a video input.
 */
package com.taobao.taopai.business.cloudcompositor;

public @interface CloudComposeMediaType {
    /**
     * 图片
     */
    int TYPE_IMAGE = 0;

    /**
     * 视频
     */
    int TYPE_VIDEO = 1;
}
