/*
 * Plain holder for business context, serialized by fastjson under snake_case keys. @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.taobao.taopai.business.ut;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class TpBizInfo {
    @JSONField(name = "umi_publish_session_id")
    public String umiPublishSessionId;

    @JSONField(name = "biz_line")
    public String bizLine;

    @JSONField(name = "biz_scene")
    public String bizScene;
}
