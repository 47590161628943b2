package com.taobao.taopai.business.request.share;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Parameters of the video save: the biz type, the uploaded file's id and the video's relations as
 * JSON.
 */
@Keep
public class SubmitRelationshipParams {
    @JSONField(name = "bizType")
    public String bizType;
    @JSONField(name = "fileId")
    public String fileId;
    @JSONField(name = "relationship")
    public String relationship;

    public SubmitRelationshipParams(String bizType, String fileId, String relationship) {
        this.bizType = bizType;
        this.fileId = fileId;
        this.relationship = relationship;
    }
}
