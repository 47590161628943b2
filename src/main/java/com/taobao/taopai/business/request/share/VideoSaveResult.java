package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer of the video save: the id of the saved content.
 */
@Keep
public class VideoSaveResult {
    @JSONField(name = "model")
    public String model;
}
