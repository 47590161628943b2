// Stand-in for the uploader SDK's result of one upload (com.uploader.export.ITaskResult).
package com.uploader.export;

public interface ITaskResult {
    /** The address of the uploaded file. */
    String getFileUrl();

    /** The service's answer as JSON, {"mediaCloudFileId": id}. */
    String getBizResult();

    /** The result's fields (fileUrl, mediaCloudFileId), one mutable map for the result. */
    java.util.Map<String, String> getResult();
}
