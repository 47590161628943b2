package com.taobao.taopai.material.request.materialfile;

/**
 * Download of a material's file; id is the material's, path the folder that holds its file.
 */
public interface IMaterialFileListener {
    void onSuccess(String id, String path);

    void onProgress(String id, int progress);

    void onFail(String id, String errorCode, String errorMessage);
}
