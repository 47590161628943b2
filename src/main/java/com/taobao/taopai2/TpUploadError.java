package com.taobao.taopai2;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.module.upload.UploaderTaskException;
import com.uploader.export.TaskError;

/**
 * The codes of a failed upload: the uploader's code, subcode and info when it gave them, else the
 * caller's code and the error's message.
 */
public final class TpUploadError {
    public String errCode;
    public String errSubCode;
    public String errMsg;

    public static TpUploadError convert(int code, Throwable throwable) {
        TpUploadError error = new TpUploadError();
        TaskError taskError = throwable instanceof UploaderTaskException ? ((UploaderTaskException) throwable).error : null;
        if (taskError != null) {
            error.errCode = taskError.code;
            error.errSubCode = taskError.subcode;
            error.errMsg = taskError.info;
        } else {
            error.errCode = String.valueOf(code);
            error.errSubCode = "";
            error.errMsg = throwable == null ? "" : throwable.getMessage();
        }
        return error;
    }

    @NonNull
    @Override
    public String toString() {
        return "TpUploadError{errCode='" + errCode + "', errSubCode='" + errSubCode + "', errMsg='" + errMsg + "'}";
    }
}
