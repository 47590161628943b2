// Stand-in for the uploader SDK's task description (com.uploader.export.IUploaderTask).
package com.uploader.export;

import java.util.Map;

public interface IUploaderTask {
    String getBizType();

    String getFilePath();

    String getFileType();

    Map<String, String> getMetaInfo();
}
