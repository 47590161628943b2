/*
 * Contract through which an exporter reports progress, an output path, or failure.
 */
package com.taobao.taopai.business.videomerge;

public interface IExportCallBack{

	void onComplete(String path);

	void onError(Exception error);

	void onProgress(float progress);

}
