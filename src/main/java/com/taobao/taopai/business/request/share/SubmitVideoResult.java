/*
 * Holds the "model" string that fastjson fills from a video submit response.
 */
package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class SubmitVideoResult {
    /**
     * videoId到服务端拿到的所有信息
     */
    @JSONField(name = "model")
    public String model;
}
