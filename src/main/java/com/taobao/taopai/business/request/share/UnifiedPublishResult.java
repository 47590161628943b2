/*
 * Plain mutable holder for a published video's file id, URLs, pixel width and height, and
 * resulting content id; all fields are set directly.
 */
package com.taobao.taopai.business.request.share;

public final class UnifiedPublishResult {

    /**
     * 视频文件sid
     */
    public String videoFileId;
    /**
     * 视频链接
     */
    public String videoUrl;
    /**
     * 视频封面
     */
    public String posterImageUrl;
    /**
     * 视频宽度
     */
    public int width;
    /**
     * 视频高度
     */
    public int height;
    /**
     * 发布后内容id
     */
    public String contentId;

}
