/*
 * Serializable record pairing a ShareVideoInfo with int status and progress fields; its
 * serialVersionUID is fixed at 1.
 */
package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;

import java.io.Serializable;

public class TaskModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public ShareVideoInfo video;
    public int status;
    public int progress;
}
