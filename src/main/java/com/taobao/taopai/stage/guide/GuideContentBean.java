/*
 * Serializable holder for one guide caption entry, either text with font, colour and position or
 * an image with scale settings; positions and scales are stored as strings.
 */
package com.taobao.taopai.stage.guide;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GuideContentBean implements Serializable {
    // 字幕文本
    public String textContent;
    // 字号大小
    public int fontSize;
    // 字体颜色
    public String fontColor;
    // 字幕位置X
    public String showPositionX;
    // 字幕位置Y
    public String showPositionY;
    // 字幕停留时长
    public int stayTime;
    // true:清空所有字幕
    public boolean clear;
    // 字体样式
    public String fontStyle;
    // 图片字幕地址
    public String imagePath;
    // 图片字幕缩放比
    public String imageScale;
    // 竖版图片字幕宽度占比
    public String imageWidthScaleOfPortrait;
}
