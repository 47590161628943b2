package com.taobao.taopai.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;

/**
 * 上传视频导入异常相关信息
 */
public final class TPAppMonitorUtil {
    /**
     * Reports a video import failure as a failed alarm under a fixed page and point name, with an
     * empty error code, the given message and the diagnostic text.
     */
    public static void commitVideoImportFail(String errorMsg, String diagnosticContextString) {
        AppMonitor.Alarm.commitFail(
                "Page_TaoPai",
                "Video_Import",
                "", errorMsg, diagnosticContextString);
    }
}
