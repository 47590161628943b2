package com.taobao.taopai.business.module.upload;

import androidx.annotation.Keep;

/**
 * The uploader's biz result of a video upload, parsed from its JSON.
 */
@Keep
public class UploadBizResult {
    /**
     * 媒体云文件id
     */
    public String mediaCloudFileId;
}
